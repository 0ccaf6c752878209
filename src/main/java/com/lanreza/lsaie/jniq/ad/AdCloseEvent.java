package com.lanreza.lsaie.jniq.ad;

/**
 * 广告界面关闭事件。
 */
public class AdCloseEvent {

}
