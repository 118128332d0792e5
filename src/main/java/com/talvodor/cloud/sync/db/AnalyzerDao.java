package com.talvodor.cloud.sync.db;

import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.SystemUtil;

/**
 * 微信界面解析(辅助功能自动操作)是否可用
 */
public class AnalyzerDao {

    private static final String WEIXIN = "com.tencent.mm";
    private static volatile AnalyzerDao instance;

    public static AnalyzerDao getInstance() {
        if (instance == null) {
            synchronized (AnalyzerDao.class) {
                if (instance == null) {
                    instance = new AnalyzerDao();
                }
            }
        }
        return instance;
    }

    /**
     * 已安装微信, 且版本不高于配置的最高支持版本(0为不限制)时可解析: Common.CACHE_IS_ANALYZER_SUCCESS = 1, 否则 0
     */
    public void getAnalyzerWeiXin() {
        int versionCode = SystemUtil.getLocalVersionCode(WEIXIN);
        int highCode = SHARED.APPCONFIG().getWxHighVersionCode();
        boolean supported = versionCode > 0 && (highCode <= 0 || versionCode <= highCode);
        Common.CACHE_IS_ANALYZER_SUCCESS = supported ? 1 : 0;
    }

    /**
     * 记下当前微信版本并重新判断
     */
    public void initAnalyzerVersion() {
        SHARED.PUT_CUR_WEIXIN_VERSION_CODE(SystemUtil.getLocalVersionCode(WEIXIN));
        getAnalyzerWeiXin();
    }
}
