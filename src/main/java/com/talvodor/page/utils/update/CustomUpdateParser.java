/*
 * Extends the XUpdate library's AbstractUpdateParser, whose parseJson returns null whatever JSON
 * string it receives.
 */
package com.talvodor.page.utils.update;

import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.impl.AbstractUpdateParser;

/**
 * 自定义简单的更新的解析器
 */
public class CustomUpdateParser extends AbstractUpdateParser {
    @Override
    public UpdateEntity parseJson(String json) throws Exception {
        return null;
    }
}
