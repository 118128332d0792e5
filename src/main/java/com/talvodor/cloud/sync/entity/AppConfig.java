/*
 * Carries start-up settings that the app displays or follows. These include membership purchase
 * page switches for each platform and for the helper side, a popup gap, payment link parts, help
 * and check page addresses, per-platform web page addresses, contact details, sync page labels,
 * and limits such as the input-method mode and the highest supported version. Every field except
 * viplist has an initializer, so an instance made by the implicit constructor already holds
 * values, and any field left unfilled keeps them. The class declares getters only, so other values
 * can reach the private fields only through reflection or Java deserialization.
 */
package com.talvodor.cloud.sync.entity;

import java.io.Serializable;
import java.util.List;

/**
 * APP-启动配置项
 */
public class AppConfig implements Serializable {

    private String payOpenVip="尊敬的会员, 开通后将为您分配专属客服, 协助您设置使用";
    /**
     * The doubled backslash stores a backslash followed by n, not a line break, unlike the real
     * line breaks in tipOpenVipUse below. Text shown as is will contain those two characters.
     */
    private String vipUpdateMore="支持同步到1~100个朋友圈\\n请先开通后再升级增加到更多..";
    /**
     * 普通用户点开后进入页面提示
     */
    private String tipOpenVipUse = "当前是普通账号,仅支持简单关联操作\n\n请开通会员后进入APP使用全部功能\n" +
            "1. 自动从主号同步到所有副号\n" +
            "2. 同步评论\n" +
            "3. 发圈长文本防折叠\n" +
            "4. 自动清理手机相册\n" +
            "5. 设置不同的间隔时间定时同步\n" +
            "6. 同步的图片自定义加水印 \n更多功能请开通体验..";

    private int iosIsVipPage =1; //是否开通-可购买开通页面 0:关闭  1:开通

    private int androidIsVipPage =1; //是否开通-可购买开通页面 0:关闭  1:开通

    /**
     * Zero doubles as the off switch, so one number both enables the popup and sets the gap: 30
     * turns it on with a gap of 30, and 0 turns it off.
     */
    private int popGapMin = 0; //弹窗间隔时间 0:关闭  >0:大于0时为开通

    private int isIosUpdateApp =1; //是否可升级APP 0:关闭  1:开通

    private int toppp = 0; //是否为主账号免费打赏 0:关闭,1:开通

    /**
     * The value ends in a question mark, so whatever a caller appends directly after it becomes
     * the query string of the URL.
     */
    private String pppurl="http://api.example/alipay/pay.jsp?";
    private String pppfix1 = "alipays://";
    private String pppfix2 = "alipay://";
    private String pppTip = "";
    private String syncTryUrl = "http://api.example/page/wsync_catch.jsp";
    private String downBindSubUrl="http://ws.example:58130/wesync/subbind";
    private String helpUrl="http://api.example/page/use/link_help.html";
    private String timingHelpUrl="http://api.example/page/use/link_help.html";
    private String zhuhaoUrl="http://api.example/page/use/wath_mainaccount.html";

    private String ckLookSns="https://api.example/page/ck_look_sns.jsp";
    private String ckMainWxhao="https://api.example/page/ck_main_wxhao.jsp";
    private String ckMainStop="https://api.example/page/ck_main_stop.jsp";


    /**
     * viplist has no initializer, so it is null until filled. getViplist returns this same list
     * reference, so callers must check for null, and any change they make to the list shows in
     * this config.
     */
    private List<VipPrice> viplist;

    /**
     * Android and iOS each get their own set of page address fields. The album and description
     * entries exist only for iOS, and two more Android entries sit further down. Among all of
     * these, only the QR code entries start with a non-empty address.
     */
    private String vueSubaccountByAndroid = "";
    private String vueVipByAndroid = "";
    private String vueQrCodeByAndroid = "http://ws.example:58130/wesync/qrcode"; //二维码加水印
    private String vueFastSyncByAndroid = "";

    private String vueSubaccountByIOS = "";
    private String vueVipByIOS = "";
    private String vueSnsDetailByIOS = "";
    private String vueMoreSnsByIOS = "";
    private String vueQrCodeByIOS = "http://ws.example:58130/wesync/qrcode"; //二维码加水印
    private String vueMoreAlbumByIOS="";
    private String vueAlbumDescByIOS="";
    private String vueFastSyncByIOS = "";

    private String meItemOsByAndroid = "";
    private String meItemOsByIOS = "";

    private String serviceEmail="service@mail.example";
    private String wbAppKey = "YOUR_WEIBO_APP_KEY";
    private String wbRedirectUrl = "http://redirect.example";
    private String website = "http://www.site.example";
    private String urlContact = "https://res.example/app/qiyewx500.jpg";
    private String urlYaoQing = "https://res.example/app/yaoqin_1.png";

    /**
     * Labels for the sync page, each returned unchanged by the getter with the same suffix.
     */
    private String pageSyncS1 = "朋友圈同步";
    private String pageSyncS2 = "素材来源";
    private String pageSyncS3 = "发布微相册";
    private String pageSyncS4 = "发圈主号";
    private String pageSyncS5 = "定时同步";
    private String pageSyncS7 = "支持以上1种或同时多种素材方式";
    private String pageSyncS8 = "同步到副号";
    private String pageSyncS9 = "增加关联";
    private String pageSyncS10 = "可以关联1~999个副号朋友圈,所有副号将会自动同步转发";
    private String pageSyncS11 = "朋友圈同步设置指引";
    private String pageSyncS12 = "开始同步关联";
    /**
     * This label tells the user that timed sync is for members only; it is only text, and this
     * class holds no logic that applies that rule.
     */
    private String pageSyncS13 = "定时同步仅会员可用, 请开通。";
    private String pageSyncS14 = "解锁会员功能";

    /**
     * 助手(副号)端的配置项
     */
    private int aiderIsVipPage = 1; //助手端是否开通-可购买开通页面 0:关闭  1:开通
    /**
     * Two separate tips that both start empty; this class holds no logic that chooses between
     * them.
     */
    private String aiderSetSuccessTestTip = "";
    private String aiderSetSuccessVipTip = "";
    /**
     * With the default 3, the top tip still shows after three clicks and is hidden from the
     * fourth, because the rule hides it only once the count exceeds N.
     */
    private int tipAiderTopClickCount = 3; //顶部提示点击超过N次后不再显示
    private String detectChildWechatTip = "";
    /**
     * Under the listed rule, every value from 2 upward falls in the same install case, so 2 and 5
     * mean the same thing to a caller; the default 0 asks for no input method.
     */
    private int antiInstalIME = 0; //防折叠输入法 -1:不支持 0:无需输入法 1:需启用并设为默认 >1:需安装
    private String imeMessage = "";
    private String weChatApkDownUrl = "https://weixin.qq.com/";
    /**
     * A code of 0 means no limit, so any comparison of an installed version against this value
     * must treat 0 as a special case rather than as a ceiling of zero.
     */
    private int wxHighVersionCode = 0; //支持的最高微信版本 0:不限制
    /**
     * The name is a separate text value, and nothing here derives it from wxHighVersionCode, so
     * the config has to set both together for them to match.
     */
    private String wxHighVersionName = "";
    private String qrCodeTip = "";
    private int reBindQrCodeDady = 30; //会员账号N天后提示重新绑定

    private String vueSnsDetailByAndroid = "";
    private String vueMoreSnsByAndroid = "";

    /**
     * Each getter returns the stored field as is, with no fallback, so a null written into a field
     * replaces its default and is returned unchanged.
     */
    public String getPayOpenVip() {
        return payOpenVip;
    }

    public String getVipUpdateMore() {
        return vipUpdateMore;
    }

    public String getTipOpenVipUse() {
        return tipOpenVipUse;
    }

    public int getIosIsVipPage() {
        return iosIsVipPage;
    }

    public int getAndroidIsVipPage() {
        return androidIsVipPage;
    }

    public int getPopGapMin() {
        return popGapMin;
    }

    public int getIsIosUpdateApp() {
        return isIosUpdateApp;
    }

    public int getToppp() {
        return toppp;
    }

    public String getPppurl() {
        return pppurl;
    }

    public String getPppfix1() {
        return pppfix1;
    }

    public String getPppfix2() {
        return pppfix2;
    }

    public String getPppTip() {
        return pppTip;
    }

    public String getSyncTryUrl() {
        return syncTryUrl;
    }

    public String getDownBindSubUrl() {
        return downBindSubUrl;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public String getTimingHelpUrl() {
        return timingHelpUrl;
    }

    public String getZhuhaoUrl() {
        return zhuhaoUrl;
    }

    public String getCkLookSns() {
        return ckLookSns;
    }

    public String getCkMainWxhao() {
        return ckMainWxhao;
    }

    public String getCkMainStop() {
        return ckMainStop;
    }

    public List<VipPrice> getViplist() {
        return viplist;
    }

    public String getVueSubaccountByAndroid() {
        return vueSubaccountByAndroid;
    }

    public String getVueVipByAndroid() {
        return vueVipByAndroid;
    }

    public String getVueQrCodeByAndroid() {
        return vueQrCodeByAndroid;
    }

    public String getVueFastSyncByAndroid() {
        return vueFastSyncByAndroid;
    }

    public String getVueSubaccountByIOS() {
        return vueSubaccountByIOS;
    }

    public String getVueVipByIOS() {
        return vueVipByIOS;
    }

    public String getVueSnsDetailByIOS() {
        return vueSnsDetailByIOS;
    }

    public String getVueMoreSnsByIOS() {
        return vueMoreSnsByIOS;
    }

    public String getVueQrCodeByIOS() {
        return vueQrCodeByIOS;
    }

    public String getVueMoreAlbumByIOS() {
        return vueMoreAlbumByIOS;
    }

    public String getVueAlbumDescByIOS() {
        return vueAlbumDescByIOS;
    }

    public String getVueFastSyncByIOS() {
        return vueFastSyncByIOS;
    }

    public String getMeItemOsByAndroid() {
        return meItemOsByAndroid;
    }

    public String getMeItemOsByIOS() {
        return meItemOsByIOS;
    }

    public String getServiceEmail() {
        return serviceEmail;
    }

    public String getWbAppKey() {
        return wbAppKey;
    }

    public String getWbRedirectUrl() {
        return wbRedirectUrl;
    }

    public String getWebsite() {
        return website;
    }

    public String getUrlYaoQing() {
        return urlYaoQing;
    }

    public String getUrlContact() {
        return urlContact;
    }

    public String getPageSyncS1() {
        return pageSyncS1;
    }

    public String getPageSyncS2() {
        return pageSyncS2;
    }

    public String getPageSyncS3() {
        return pageSyncS3;
    }

    public String getPageSyncS4() {
        return pageSyncS4;
    }

    public String getPageSyncS5() {
        return pageSyncS5;
    }

    public String getPageSyncS7() {

        return pageSyncS7;
    }

    public String getPageSyncS8() {

        return pageSyncS8;
    }

    public String getPageSyncS9() {

        return pageSyncS9;
    }

    public String getPageSyncS10() {
        return pageSyncS10;
    }

    public String getPageSyncS11() {
        return pageSyncS11;
    }

    public String getPageSyncS12() {
      return pageSyncS12;
    }

    public String getPageSyncS13() {
      return pageSyncS13;
    }

    public String getPageSyncS14() {
      return pageSyncS14;
    }

    public int getAiderIsVipPage() {
        return aiderIsVipPage;
    }

    public String getAiderSetSuccessTestTip() {
        return aiderSetSuccessTestTip;
    }

    public String getAiderSetSuccessVipTip() {
        return aiderSetSuccessVipTip;
    }

    public int getTipAiderTopClickCount() {
        return tipAiderTopClickCount;
    }

    public String getDetectChildWechatTip() {
        return detectChildWechatTip;
    }

    public int getAntiInstalIME() {
        return antiInstalIME;
    }

    public String getImeMessage() {
        return imeMessage;
    }

    public String getWeChatApkDownUrl() {
        return weChatApkDownUrl;
    }

    public int getWxHighVersionCode() {
        return wxHighVersionCode;
    }

    public String getWxHighVersionName() {
        return wxHighVersionName;
    }

    public String getQrCodeTip() {
        return qrCodeTip;
    }

    public int getReBindQrCodeDady() {
        return reBindQrCodeDady;
    }

    public String getVueSnsDetailByAndroid() {
        return vueSnsDetailByAndroid;
    }

    public String getVueMoreSnsByAndroid() {
        return vueMoreSnsByAndroid;
    }
}
