// Stand-in for XUpdate (com.github.xuexiangjys:XUpdate, not served here): the base of a parser that turns the
// JSON answer of an update check into an UpdateEntity. The app's parser overrides parseJson.
package com.xuexiang.xupdate.proxy.impl;

import com.xuexiang.xupdate.entity.UpdateEntity;

public abstract class AbstractUpdateParser {
    public abstract UpdateEntity parseJson(String json) throws Exception;
}
