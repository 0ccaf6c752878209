package com.lanreza.lsaie.jniq.loginAndVip.model

/**
 * 刷新用户界面的事件
 */
class UserRefreshEvent
