/*
 * Parses the phone recharge page. Once the parent parse reports success, the "cellRecharge" and
 * "activity" children of "pri" are handed to their own beans. CellActivityBean.parseJSON returns
 * null for a missing "activity", so cellActivity can be null.
 */
package com.tormedex.bean;

import org.json.JSONObject;

/**
 * 话费充值页.
 * <p>
 */
public class CellRechargeInfo extends PublicBean<CellRechargeInfo> {

    public CellRechargeBean cellRecharge;
    public CellActivityBean cellActivity;

    @Override
    public CellRechargeInfo parseJSON(JSONObject jsonObject) {
        super.parseJSON(jsonObject);
        if (isSuccess()) {
            JSONObject json = jsonObject.optJSONObject("pri");
            if (json != null) {
                JSONObject cellRechargeJson = json.optJSONObject("cellRecharge");
                cellRecharge = new CellRechargeBean().parse(cellRechargeJson);
                JSONObject activityJson = json.optJSONObject("activity");
                cellActivity = new CellActivityBean().parseJSON(activityJson);
            }
        }
        return this;
    }
}
