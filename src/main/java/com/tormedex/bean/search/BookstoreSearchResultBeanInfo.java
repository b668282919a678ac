/*
 * Parses a search result page into two parts. From pub it takes the status block; from pri it
 * takes the result items, hot keys, search type, refer type and two CellRechargeBean cells. It
 * does not call super.parseJSON, and isAccessSuccess reads success from its own publicBean
 * instead.
 */
package com.tormedex.bean.search;

import android.text.TextUtils;

import com.tormedex.bean.CellRechargeBean;
import com.tormedex.bean.PublicBean;
import com.tormedex.bean.PublicResBean;
import com.tormedex.utils.JsonListUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索结果页
 */
public class BookstoreSearchResultBeanInfo extends PublicBean<BookstoreSearchResultBeanInfo> {

    private static final long serialVersionUID = -6672501529379058379L;
    /**
     * Built only when the response has a pub object; otherwise it is null and isAccessSuccess is
     * false.
     */
    private PublicResBean publicBean;

    private CellRechargeBean mCellRechargeBean;

    private String refer_type;

    private String search_result_type;

    private List<SearchKeyAndHot> searchHotKeys;

    private List<SearchResultItem> searchResultItems;//搜索结果

    private CellRechargeBean promptRechargeBean;

    /**
     * False when the list is null or empty.
     */
    public boolean isContainSearchResult() {
        return searchResultItems != null && searchResultItems.size() > 0;
    }


    public boolean isAccessSuccess() {
        // True only when the pub status is exactly "0".
        return getPublicBean() != null && !TextUtils.isEmpty(getPublicBean().getStatus()) && "0".equals(getPublicBean().getStatus());
    }


    public List<SearchKeyAndHot> getSearchHotKeys() {
        return searchHotKeys;
    }

    @Override
    public BookstoreSearchResultBeanInfo parseJSON(JSONObject json) {
        // Returns null for null input rather than this.
        if (json == null) {
            return null;
        }
        JSONObject publicJson = json.optJSONObject("pub");
        if (publicJson != null) {
            this.publicBean = new PublicResBean();
            publicBean.parseJSON(publicJson);
        }
        JSONObject priJson = json.optJSONObject("pri");
        // Without pri, every list, string and cell stays null.
        if (priJson != null) {
            this.search_result_type = priJson.optString("search_type");
            this.refer_type = priJson.optString("refer_type");
            // Lists come from JsonListUtil helpers applied to possibly null arrays.
            searchResultItems = JsonListUtil.parseSearchResults(priJson.optJSONArray("search_list"));
            JSONArray keysJson = priJson.optJSONArray("hot_keys");
            searchHotKeys = JsonListUtil.parseSearchKeys(keysJson);
            //单元格
            JSONObject cellRechargeJson = priJson.optJSONObject("cellRecharge");
            // Both cells are parsed even when their JSON is absent. isContainCell and
            // isContainSearchCell only check that parse returned a non-null reference.
            this.mCellRechargeBean = new CellRechargeBean().parse(cellRechargeJson);

            JSONObject promptJson = priJson.optJSONObject("prompt");
            this.promptRechargeBean = new CellRechargeBean().parse(promptJson);
        }
        return this;
    }

    public String getReferType() {
        return refer_type;
    }

    /**
     * Returns the value read from the pri key search_type.
     */
    public String getSearchResultType() {
        return search_result_type;
    }

    public PublicResBean getPublicBean() {
        return publicBean;
    }

    public boolean isContainCell() {
        return mCellRechargeBean != null;
    }

    public boolean isContainSearchCell() {
        return promptRechargeBean != null;
    }

    public CellRechargeBean getCellRechargeBean() {
        return mCellRechargeBean;
    }

    public CellRechargeBean getSearchCellRechargeBean() {
        return promptRechargeBean;
    }

    public List<SearchResultItem> getSearchResultItems() {
        return searchResultItems;
    }
}
