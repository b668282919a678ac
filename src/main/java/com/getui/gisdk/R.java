package com.getui.gisdk;

public final class R {
    private R() {
    }
}
