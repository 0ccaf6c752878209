/*
 * Gson type token that lets onRecognizeResult parse into ToTextModel.
 */
package com.lanreza.lsaie.jniq.base

import com.google.gson.reflect.TypeToken
import com.lanreza.lsaie.jniq.entity.ToTextModel

class ModelTypeToken : TypeToken<ToTextModel>()
