/*
 * Mutable pair of integers, a row and a column.
 */
package com.tormedex.reader.model;

/**
 * 由两个整数组成的坐标点。
 */
public class IntPoint {
    public int row;
    public int col;
}
