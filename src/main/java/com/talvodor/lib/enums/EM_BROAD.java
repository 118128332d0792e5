package com.talvodor.lib.enums;

/**
 * Kinds of event sent through MListener. Each event also names the class it is meant for.
 */
public enum EM_BROAD {
    /** 初始化(隐私协议同意后或登录后) */
    REGISTER,
    /** 刷新数据 */
    REFRESH_DATA,
    /** 弹出服务端推送的消息 */
    DIALOG_POP_MESSAGE,
    /** 更新未读红点 */
    UPDATE_BADGE,
    /** 检查app更新 */
    UPDATE_APP,
    /** 返回上一页 */
    GO_BACK,
    /** 按类名打开页面 */
    REFLECT_FRAGMENT,
    /** 打开网页 */
    OPEN_WEB_PAGE,
    /** 停止语音播放 */
    STOP_TTS_PLAY
}
