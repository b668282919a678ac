/*
 * Compares locally stored user flags with rule types sent by the server. parseJSON fills ruleList
 * from each "rule" entry's "ruleType" and builds the H5 url. getClientList lazily splits the
 * stored flag string into one-character entries. conformRule saves an already loaded client list
 * and reports whether any client flag appears among the rule types.
 */
package com.tormedex.bean;

import android.text.TextUtils;

import com.tormedex.AppContext;
import com.tormedex.lib.utils.ALog;
import com.tormedex.net.UrlHelper;
import com.tormedex.utils.SpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserRuleBean extends PublicBean {
    // 存储规则List
    private List<String> ruleList;
    // 本地存储标识List
    private List<String> clientList;
    public String ruleH5Url = "";

    @Override
    public UserRuleBean parseJSON(JSONObject jsonObject) {
        if (jsonObject == null) return null;
        JSONArray jsonArray = jsonObject.optJSONArray("rule");
        if (jsonArray != null && jsonArray.length() > 0) {
            // The list is reused and cleared, so parsing again replaces the old rules, while a
            // missing or empty "rule" array keeps the previous ones.
            if (ruleList == null) {
                ruleList = new ArrayList<String>();
            }
            ruleList.clear();

            JSONObject ruleJsonObject;
            for (int i = 0; i < jsonArray.length(); i++) {
                ruleJsonObject = jsonArray.optJSONObject(i);
                if (ruleJsonObject != null) {
                    ruleList.add(ruleJsonObject.optString("ruleType"));
                }
            }
        }

        // This runs even without rules, and a missing "url" key still passes a non-null string to
        // UrlHelper.buildUrl.
        ruleH5Url = UrlHelper.buildUrl(jsonObject.optString("url"));

        return this;
    }

    /**
     * 获取本地用户标识，每个字符为一个标识
     */
    public List<String> getClientList() {
        // The list is loaded only once, so later changes to the stored flags are not seen by this
        // instance; for example, stored "ab" gives ["a", "b"].
        if (clientList == null) {
            clientList = new ArrayList<String>();
            String clientStr = SpUtil.getInstance(AppContext.getApp()).getUserRuleFlags();
            if (!TextUtils.isEmpty(clientStr)) {
                for (int i = 0; i < clientStr.length(); i++) {
                    clientList.add(String.valueOf(clientStr.charAt(i)));
                }
            }
        }
        ALog.logObject(clientList.toString());
        return clientList;
    }


    /**
     * 获取规则标识
     */
    public List<String> getRuleList() {
        if (ruleList == null) {
            ruleList = new ArrayList<String>();
        }
        return ruleList;
    }


    /**
     * 本地标识是否符合接口规则
     *
     * @return boolean
     */
    public boolean conformRule() {
        if (ruleList == null) {
            ruleList = new ArrayList<String>();
        }

        // A list loaded earlier is written back by joining its entries, so ["a", "b", "c"] is
        // stored as "abc"; otherwise the list is read from storage without writing.
        if (clientList != null) {
            //存储本次标识到本地
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < clientList.size(); i++) {
                builder.append(clientList.get(i));
            }
            SpUtil.getInstance(AppContext.getApp()).setUserRuleFlags(builder.toString());
        } else {
            getClientList();
        }

        // One shared flag is enough to return true; an empty client list returns false.
        for (int i = 0; i < clientList.size(); i++) {
            if (ruleList.contains(clientList.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 本地标识不包含obj时返回true
     * @param obj 标识
     */
    public boolean shouldWriteObj(String obj) {
        return !getClientList().contains(obj);
    }

}
