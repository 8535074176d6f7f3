package com.quaredex.utils

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

object ReflectUtils {
    /** The first type argument of the generic superclass of obj's class. */
    @JvmStatic
    fun getGenericSuperclassType(obj: Any): Type =
        (obj.javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
}
