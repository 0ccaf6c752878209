/*
 * Field-less class; its instances carry no data beyond their type.
 */
package com.lanreza.lsaie.jniq.loginAndVip.model

class UserEvent
