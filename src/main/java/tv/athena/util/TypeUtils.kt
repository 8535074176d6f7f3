package tv.athena.util

import java.lang.reflect.GenericArrayType
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable
import java.lang.reflect.WildcardType

/**
 * Reads generic types of http interface methods: the raw class of a type, the form a supertype
 * takes for a given type (HashMap<String, String> seen as Map<String, String>), a type argument.
 */
object TypeUtils {

    @JvmStatic
    fun getRawType(type: Type): Class<*>? = when (type) {
        is Class<*> -> type
        is ParameterizedType -> type.rawType as Class<*>
        is GenericArrayType -> getRawType(type.genericComponentType)?.let { java.lang.reflect.Array.newInstance(it, 0).javaClass }
        is WildcardType -> getRawType(type.upperBounds[0])
        is TypeVariable<*> -> Any::class.java
        else -> null
    }

    /**
     * [supertype] as [context] (whose raw class is [contextRawType]) inherits it, its type
     * variables replaced by what the context gives them.
     */
    @JvmStatic
    fun getSupertype(context: Type, contextRawType: Class<*>, supertype: Class<*>): Type {
        return resolve(context, contextRawType, genericSupertype(context, contextRawType, supertype))
    }

    /**
     * The index-th type argument; a wildcard gives its upper bound.
     */
    @JvmStatic
    fun getParameterType(index: Int, type: ParameterizedType): Type {
        val argument = type.actualTypeArguments[index]
        return if (argument is WildcardType) argument.upperBounds[0] else argument
    }

    private fun genericSupertype(context: Type, rawType: Class<*>, toResolve: Class<*>): Type {
        if (rawType == toResolve) return context
        if (toResolve.isInterface) {
            rawType.interfaces.forEachIndexed { i, anInterface ->
                if (anInterface == toResolve) return rawType.genericInterfaces[i]
                if (toResolve.isAssignableFrom(anInterface)) {
                    return genericSupertype(rawType.genericInterfaces[i], anInterface, toResolve)
                }
            }
        }
        if (!rawType.isInterface) {
            var raw: Class<*> = rawType
            while (raw != Any::class.java) {
                val rawSupertype = raw.superclass ?: break
                if (rawSupertype == toResolve) return raw.genericSuperclass
                if (toResolve.isAssignableFrom(rawSupertype)) {
                    return genericSupertype(raw.genericSuperclass, rawSupertype, toResolve)
                }
                raw = rawSupertype
            }
        }
        return toResolve
    }

    private fun resolve(context: Type, contextRawType: Class<*>, toResolve: Type): Type = when (toResolve) {
        is TypeVariable<*> -> resolveVariable(context, contextRawType, toResolve)
        is ParameterizedType -> {
            val arguments = toResolve.actualTypeArguments.map { resolve(context, contextRawType, it) }
            if (arguments == toResolve.actualTypeArguments.toList()) toResolve
            else ParameterizedTypeImpl(toResolve.rawType, toResolve.ownerType, arguments.toTypedArray())
        }
        else -> toResolve
    }

    private fun resolveVariable(context: Type, contextRawType: Class<*>, variable: TypeVariable<*>): Type {
        val declaredBy = variable.genericDeclaration as? Class<*> ?: return variable
        val declaredByType = genericSupertype(context, contextRawType, declaredBy)
        if (declaredByType is ParameterizedType) {
            val index = declaredBy.typeParameters.indexOf(variable)
            return declaredByType.actualTypeArguments[index]
        }
        return variable
    }

    private class ParameterizedTypeImpl(
        private val raw: Type,
        private val owner: Type?,
        private val arguments: Array<Type>
    ) : ParameterizedType {
        override fun getActualTypeArguments() = arguments.clone()

        override fun getRawType() = raw

        override fun getOwnerType() = owner

        override fun equals(other: Any?) = other is ParameterizedType && raw == other.rawType &&
            owner == other.ownerType && arguments.contentEquals(other.actualTypeArguments)

        override fun hashCode() = arguments.contentHashCode() xor raw.hashCode()

        override fun toString() = "$raw<${arguments.joinToString()}>"
    }
}
