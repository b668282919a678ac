/*
 * Checks that the network beans parse server JSON into their fields and derived flags, mostly
 * under a common envelope where a pub status of '0' means success and pri holds the payload. Each
 * test builds a body with json, parses it into a fresh bean, and asserts both the success shape
 * and what a failed status or a missing section leaves behind, usually null or false. One test
 * also writes a book row to the app database, so shelf filtering can be checked against stored
 * books.
 */
package com.tormedex.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;

import com.dalreren.recharge.netbean.OrderBeanAliWapPay;
import com.tormedex.AppContext;
import com.tormedex.bean.Store.VipInfo;
import com.tormedex.bean.recharge.RechargeListBeanInfo;
import com.tormedex.bean.recharge.RechargeMoneyBean;
import com.tormedex.bean.search.BookstoreSearchResultBeanInfo;
import com.tormedex.bean.search.RecommendBook;
import com.tormedex.bean.search.SearchResultItem;
import com.tormedex.utils.DBUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetBeansTest {

    /**
     * Status '0' marks a successful answer, '1' a failed one; tests append a pri section after a
     * comma.
     */
    private static final String OK = "pub:{status:'0'}";
    private static final String FAIL = "pub:{status:'1'}";

    /**
     * Wraps the body in braces; org.json accepts the unquoted keys and single-quoted strings used
     * throughout.
     */
    private static JSONObject json(String body) throws Exception {
        return new JSONObject("{" + body + "}");
    }

    @Test
    public void searchResultPageParsesEachResultType() throws Exception {
        // Six search entries, one per result_type; each type is read through a different accessor,
        // and the unknown type 9 still yields an item but with no simple book info.
        BookstoreSearchResultBeanInfo info = new BookstoreSearchResultBeanInfo().parseJSON(json(OK
                + ",pri:{search_type:'2',hot_keys:[{key:'k',is_hot:1}],cellRecharge:{title:'t'},search_list:["
                + "{result_type:'1',item:{book_id:'b1',book_name:'n1'}},"
                + "{result_type:'2',item:[{book_id:'b2'},{book_id:'b3'}]},"
                + "{result_type:'3',item:['x','y']},"
                + "{result_type:'4',item:{left_title:'L',book_recommend:[{book_id:'s1'}]}},"
                + "{result_type:'5',item:{right_title:'R',subject_recommend:[{topic_id:'t1'}]}},"
                + "{result_type:'9',item:{}}]}}"));
        assertTrue(info.isAccessSuccess());
        assertEquals("2", info.getSearchResultType());
        assertEquals("k", info.getSearchHotKeys().get(0).key);
        // A cellRecharge object in pri sets isContainCell, while isContainSearchCell stays false.
        assertTrue(info.isContainCell());
        assertFalse(info.isContainSearchCell());
        List<SearchResultItem> items = info.getSearchResultItems();
        assertEquals(6, items.size());
        assertEquals("n1", items.get(0).getSimpleBookInfo().bookName);
        assertEquals("b3", items.get(1).getBookRecommends().get(1).bookId);
        assertEquals(Arrays.asList("x", "y"), items.get(2).getHotKeys());
        assertEquals("L", items.get(3).getSowingBook().getLeftTitle());
        assertEquals("s1", items.get(3).getSowingBook().getSowingBookInfos().get(0).bookId);
        assertEquals("t1", items.get(4).getSpecialRecommend().getSubjectRecommend().get(0).topicId);
        assertNull(items.get(5).getSimpleBookInfo());

        // A failed status leaves no search results at all.
        BookstoreSearchResultBeanInfo failed = new BookstoreSearchResultBeanInfo().parseJSON(json(FAIL));
        assertFalse(failed.isAccessSuccess());
        assertFalse(failed.isContainSearchResult());

        RecommendBook recommend = new RecommendBook().parseJSON(json(OK + ",pri:{book_recommend:[{book_id:'r1'}]}"));
        assertTrue(recommend.isSuccess());
        assertEquals("r1", recommend.getRecommendBooks().get(0).bookId);
        // With no pub section the recommendation list stays null rather than empty.
        assertNull(new RecommendBook().parseJSON(json("pri:{}")).getRecommendBooks());
    }

    @Test
    public void rechargePageSplitsTypesAndGroupsCoupons() throws Exception {
        // Two recharge types: wx goes to cpRechargeList and ali, which carries select_money_type
        // 1, to npRechargeList; coupons c1 and c2 are offered for matching.
        RechargeListBeanInfo info = new RechargeListBeanInfo().parseJSON(json(OK + ",pri:{isNeedLogin:1,matchLottery:'1',"
                + "coupons:[{id:'c1',price:5},{id:'c2',price:8}],typeList:["
                + "{id:'wx',priList:[{id:'m1',tipsBR:'a',tipsBR2:'b',limit_time:60},{id:'m2',tipsBR:'a'}]},"
                + "{id:'ali',select_money_type:1,priList:[{id:'m3'}]}]}}"));
        assertEquals(2, info.getRechargeBeanList().size());
        assertEquals("wx", info.cpRechargeList.get(0).getId());
        assertEquals("ali", info.npRechargeList.get(0).getId());
        assertTrue(info.isNeedLogin());
        assertTrue(info.matchLottery());
        assertEquals("c2", info.getDefaultCouponBean("c2").id);
        assertNull(info.getDefaultCouponBean("none"));
        // Coupons whose ids are in the given list go under "use", the rest under "nouse".
        Map<String, List<CouponBean>> groups = info.getCouponBeans(Arrays.asList("c1"));
        assertEquals("c1", groups.get("use").get(0).id);
        assertEquals("c2", groups.get("nouse").get(0).id);
        assertTrue(info.hasVaildCoupon());

        List<RechargeMoneyBean> money = info.getSelectedRechargeMoneyBean();
        // Only the first amount of the first type starts selected.
        assertTrue(money.get(0).isSelected);
        assertFalse(money.get(1).isSelected);
        // m1 has both tip fields and gets VIEW_LIPIN1, m2 has one and gets VIEW_LIPIN2, the ali
        // amount m3 gets VIEW_LIPIN3.
        assertEquals(RechargeMoneyBean.VIEW_LIPIN1, money.get(0).getView_type());
        assertEquals(RechargeMoneyBean.VIEW_LIPIN2, money.get(1).getView_type());
        assertEquals(RechargeMoneyBean.VIEW_LIPIN3, info.npRechargeList.get(0).getRechargeMoneyList().get(0).getView_type());
        // limit_time 60 is stored as an absolute deadline in seconds, now plus 60; one second of
        // slack covers a clock tick between parse and check.
        long deadline = System.currentTimeMillis() / 1000 + 60;
        assertTrue(Math.abs(money.get(0).getLimit_time() - deadline) <= 1);

        // On a failed status the payload is ignored: no type list, no login flag and no coupon
        // groups.
        RechargeListBeanInfo failed = new RechargeListBeanInfo().parseJSON(json(FAIL + ",pri:{isNeedLogin:1,typeList:[{id:'wx'}]}"));
        assertNull(failed.getRechargeBeanList());
        assertFalse(failed.isNeedLogin());
        assertNull(failed.getCouponBeans(Arrays.asList("c1")));
    }

    @Test
    public void couponListKeepsObjectEntriesAndMoreFlag() throws Exception {
        // The non-object entry 'bad' is skipped, so only one coupon remains; has_more is kept as
        // the number 1.
        CouponListInfo list = new CouponListInfo().parseJSON(json(OK + ",pri:{has_more:1,coupons:[{id:'a',price:3},'bad']}"));
        assertTrue(list.hasData());
        assertEquals(1, list.getCouponBeanList().size());
        assertEquals(3, list.getCouponBeanList().get(0).price);
        assertEquals(1, list.getHasMore());
        assertFalse(new CouponListInfo().parseJSON(json(FAIL + ",pri:{coupons:[{id:'a'}]}")).hasData());
    }

    @Test
    public void superVipPagePreselectsFirstWayAndPrice() throws Exception {
        // Has no pub envelope; the way list sits at the top level.
        SuperVipBean vip = new SuperVipBean().parseJSON(json("super_vip_img:'i',super_vip_list:["
                + "{id:'w1',priList:[{id:'p1',price:'9'},{id:'p2'}]},{id:'w2'}]"));
        assertEquals("i", vip.getSuperVipImg());
        // The first way and its first price start selected; the others do not.
        assertTrue(vip.getVipList().get(0).isSelected);
        assertFalse(vip.getVipList().get(1).isSelected);
        List<SuperMoneyBean> prices = vip.getVipList().get(0).getMoneyList();
        assertTrue(prices.get(0).isSelected());
        assertEquals("9", prices.get(0).getPrice());
        assertFalse(prices.get(1).isSelected());
        // A way without priList keeps a null price list, and a missing way list stays null.
        assertNull(vip.getVipList().get(1).getMoneyList());
        assertNull(new SuperVipBean().parseJSON(json("super_vip_img:'i'")).getVipList());
    }

    @Test
    public void vipInfoSurvivesParcel() throws Exception {
        VipInfo info = new VipInfo().parseJSON(json("vipIcon:'v',vipTime:'t',isVip:1,svipTime:'s',isSuperVip:2"));
        // Written, rewound to position 0 so the creator reads from the start, read back, then
        // recycled.
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        VipInfo copy = VipInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("v", copy.vipIcon);
        assertEquals("t", copy.vipTime);
        assertEquals(1, copy.isVip);
        assertEquals("s", copy.svipTime);
        assertEquals(2, copy.isSuperVip);
    }

    @Test
    public void cellRechargeParsesOnlyOnSuccess() throws Exception {
        CellRechargeInfo info = new CellRechargeInfo().parseJSON(json(OK
                + ",pri:{cellRecharge:{title:'t'},activity:{act_id:'a1',award:5,product_ids:'1,2'}}"));
        assertEquals("t", info.cellRecharge.title);
        assertEquals(5, info.cellActivity.award);
        assertEquals("1,2", info.cellActivity.productIds);
        // A successful answer without cellRecharge or activity leaves both null.
        CellRechargeInfo noActivity = new CellRechargeInfo().parseJSON(json(OK + ",pri:{}"));
        assertNull(noActivity.cellRecharge);
        assertNull(noActivity.cellActivity);

        CellGetInfo got = new CellGetInfo().parseJSON(json(OK + ",pri:{code:2,msg:'m'}"));
        assertEquals(2, got.code);
        assertEquals("m", got.msg);
        // A failed status leaves msg unset even when pri carries one.
        assertNull(new CellGetInfo().parseJSON(json(FAIL + ",pri:{code:2,msg:'m'}")).msg);
        assertEquals(3, new CellGetBean().parseJSON(json("code:3")).code);
        // CellGetBean reads a flat object and returns null for null input.
        assertNull(new CellGetBean().parseJSON(null));
    }

    @Test
    public void bookshelfOperationReadsStatusAndSignIn() throws Exception {
        // sign_days and is_sign_today sit beside pub, not inside pri; the operation object has
        // type 2.
        BookShelfOperation operation = new BookShelfOperation().parseJSON(json(OK
                + ",sign_days:3,is_sign_today:2,bookshelf_oper:{id:'o',action:'go',type:2}"));
        assertTrue(operation.isSuccess());
        assertTrue(operation.isContailData());
        // Type 2 counts as an activity, index keeps its default of -1, and is_sign_today 2 counts
        // as signed.
        assertTrue(operation.isActivity());
        assertEquals(-1, operation.index);
        assertTrue(operation.isSign());
        assertEquals(3, operation.sign_days);

        BookShelfOperation failed = new BookShelfOperation().parseJSON(json(FAIL));
        assertFalse(failed.isSuccess());
        assertFalse(failed.isContailData());
        assertFalse(failed.isSign());
    }

    @Test
    public void recommendedShelfBooksDropBooksOnShelf() throws Exception {
        AppContext app = AppContext.getApp();
        // Guards the precondition that b1 is not already stored before the row is inserted.
        assertNull(DBUtils.findBookById(app, "b1"));
        BookInfo onShelf = new BookInfo().parseJSON(json("book_id:'b1',book_name:'On shelf'"));
        // Writes b1 straight into the books table; try-with-resources closes the database
        // afterwards.
        try (SQLiteDatabase db = app.openOrCreateDatabase(DBUtils.DB_NAME, 0, null)) {
            db.insert(DBUtils.TABLE_BOOKS, null, onShelf.beanToValues());
        }
        assertEquals("On shelf", DBUtils.findBookById(app, "b1").bookName);

        // Of the two recommended books, b1 is already on the shelf, so only b2 is kept.
        ShelfRcbBooksInfo info = new ShelfRcbBooksInfo().parseJSON(json(OK + ",pri:{books:[{book_id:'b1'},{book_id:'b2'}]}"));
        assertTrue(info.isSuccess());
        assertEquals(1, info.books.size());
        assertEquals("b2", info.books.get(0).bookId);
        ShelfRcbBooksInfo empty = new ShelfRcbBooksInfo().parseJSON(json(FAIL + ",pri:{books:[]}"));
        assertFalse(empty.isSuccess());
        assertFalse(empty.isContailBooks());
    }

    @Test
    public void bookInfoBeans() throws Exception {
        BookSimpleBean book = new BookSimpleBean().parseJSON(json("book_id:'b',tags:['a','b']"));
        assertEquals(Arrays.asList("a", "b"), book.tags);
        assertTrue(book.notEmpty());
        // An empty tags array leaves tags null rather than an empty list.
        assertNull(new BookSimpleBean().parseJSON(json("book_name:'n',tags:[]")).tags);

        ReaderCommendInfo commend = new ReaderCommendInfo().parseJSON(json(OK + ",pri:{book_info:{book_id:'c'}}"));
        assertEquals("c", commend.book.bookId);
        assertNull(new ReaderCommendInfo().parseJSON(json(FAIL + ",pri:{book_info:{book_id:'c'}}")).book);

        BookTurnInfo turn = new BookTurnInfo().parseJSON(json(OK + ",pri:{book_id:'t',chapter_id:'7'}"));
        assertTrue(turn.isSuccess());
        assertEquals("7", turn.bookInfoResBean.chapterId);
        assertNull(new BookTurnInfo().parseJSON(json(FAIL)).bookInfoResBean);

        // This bean reads a numeric status at the top level, maps channel_code to channel_id and
        // f0 to the build info; without status it reports failure.
        OCPCBookBean ocpc = new OCPCBookBean().parseJSON(json("status:0,book_id:'o',channel_code:'ch',f0:{channel:'x'}"));
        assertTrue(ocpc.isSuccess());
        assertEquals("ch", ocpc.channel_id);
        assertEquals("x", ocpc.buildInfoBeanInfo.channel);
        assertFalse(new OCPCBookBean().parseJSON(json("book_id:'o'")).isSuccess());
    }

    @Test
    public void categoryPageKeepsNamedCategoriesWithDetails() throws Exception {
        MainTypeBean bean = new MainTypeBean().parseJSON(json(OK + ",pri:{category_list:["
                + "{category_name:'A',category_id:'1',category_detail:[{title:'a1',cid:'11'}],topic_detail:[{topic_id:'t',type:2}]},"
                + "{category_name:'B',category_detail:[]},"
                + "{category_name:'',category_detail:[{title:'x'}]}]}}"));
        assertEquals("0", bean.publicBean.getStatus());
        List<MainTypeBean.CategoryIndex> names = bean.getCategoryNameList();
        assertEquals(1, names.size());
        assertEquals("A", names.get(0).categoryName);
        // Details are found by category index, with cid read into contentId.
        assertEquals("11", bean.getCategoryDetailByCategoryName(names.get(0)).get(0).contentId);
        assertEquals(2, bean.getCategoryTopicList(names.get(0)).get(0).type);
        // A failed status yields an empty name list, not null.
        assertTrue(new MainTypeBean().parseJSON(json(FAIL)).getCategoryNameList().isEmpty());
    }

    @Test
    public void pluginsEnableTtsOnlyWithFlagAndInfo() throws Exception {
        PluginsBean plugins = new PluginsBean().parseJSON(json(OK + ",pri:{ttsPlugin:{isEnable:1,ttsInfo:{url:'u'}}}"));
        assertTrue(plugins.ttsPlugin.isEnable());
        assertEquals("u", plugins.ttsPlugin.ttsInfo.url);
        // The tts plugin is enabled only when isEnable is 1 and ttsInfo is present; a failed
        // status leaves the plugin null.
        assertFalse(new PluginsBean().parseJSON(json(OK + ",pri:{ttsPlugin:{isEnable:1}}")).ttsPlugin.isEnable());
        assertNull(new PluginsBean().parseJSON(json(FAIL + ",pri:{ttsPlugin:{isEnable:1}}")).ttsPlugin);
    }

    @Test
    public void userRulesStoreAndMatchFlags() throws Exception {
        // The relative url comes back ending in "/rule.html", and the rule types become the rule
        // list.
        UserRuleBean rules = new UserRuleBean().parseJSON(json("rule:[{ruleType:'b'},{ruleType:'c'}],url:'rule.html'"));
        assertEquals(Arrays.asList("b", "c"), rules.getRuleList());
        assertTrue(rules.ruleH5Url.endsWith("/rule.html"));
        assertTrue(rules.shouldWriteObj("a"));
        assertFalse(rules.conformRule());
        // conformRule turns true once the client list holds a rule type, here b.
        rules.getClientList().add("b");
        assertTrue(rules.conformRule());

        // A second bean parsed from rule b already lists b as a client flag and declines to write
        // b.
        UserRuleBean later = new UserRuleBean().parseJSON(json("rule:[{ruleType:'b'}]"));
        assertEquals(Arrays.asList("b"), later.getClientList());
        assertFalse(later.shouldWriteObj("b"));
        // Without a rule array the rule list is empty, not null.
        assertTrue(new UserRuleBean().parseJSON(json("url:'http://h/x'")).getRuleList().isEmpty());
    }

    @Test
    public void aliWapOrderReadsLink() throws Exception {
        OrderBeanAliWapPay order = new OrderBeanAliWapPay();
        // parseJSON returns the same instance it was called on.
        assertSame(order, order.parseJSON(json(OK + ",pri:{data:{link:'https://pay/x'}}")));
        assertTrue(order.isSuccess());
        assertEquals("https://pay/x", order.link);
        OrderBeanAliWapPay failed = new OrderBeanAliWapPay();
        failed.parseJSON(json(FAIL + ",pri:{}"));
        assertFalse(failed.isSuccess());
        assertNull(failed.link);
    }

    @Test
    public void shelfRcbBooksReadsEntry() throws Exception {
        ShelfRcbBooks books = new ShelfRcbBooks().parseJSON(json("rcb_id:'r',rcb_title:'T',rcb_sub_color:'#f00'"));
        assertEquals("r", books.rcbBookId);
        assertEquals("T", books.rcbBookTitle);
        assertEquals("#f00", books.rcbBookSubColor);
        // A missing rcb_img defaults to an empty string, and null input returns null.
        assertEquals("", books.rcbBookImg);
        assertNull(new ShelfRcbBooks().parseJSON(null));
    }
}
