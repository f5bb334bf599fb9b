/*
 * Holds shared names for session, cookie and appKey use, plus the menu type codes.
 */
package com.calnelor.janus.message.common.enums;

/**
 * 常量
 */
public class Constants {

    /** 登录时写入会话的令牌属性名，同名 cookie 携带集成平台令牌 */
    public static final String TOKEN = "token";

    /** 携带集成平台操作人ID的 cookie 名 */
    public static final String TOKEN_USER_ID = "userId";

    /** 集成平台应用的 appKey 前缀 */
    public static final String JANUS_PLATFORM = "JANUS";

    /**
     * 菜单类型（sys_menu.type）
     */
    public enum MenuType {
        /** 目录 */
        CATALOG(0),
        /** 菜单 */
        MENU(1),
        /** 按钮 */
        BUTTON(2);

        /**
         * Stored int code: 0 catalog, 1 menu, 2 button; getValue returns it for comparing with
         * sys_menu.type.
         */
        private final int value;

        MenuType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
