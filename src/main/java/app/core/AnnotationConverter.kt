/*
 * Turns reflected HTTP annotations from an interface method and its parameters into calls on a
 * RequestBuilder. parseMethodAnnotation reads one method annotation to set the verb and the URL.
 * It builds the URL by joining a base URL, looked up by the annotation's mapping key, to the
 * annotation's relative path. The public parseParameAnnotation takes one parameter's annotations
 * and passes each one, with the parameter's declared type and argument value, to the private
 * overload. Map parameters go through validateParameType before they are cast. Type mismatches
 * throw IllegalArgumentException through parameterError, and the object keeps no per-request
 * state.
 */
package app.core

import android.util.Log
import tv.athena.http.RequestBuilder
import tv.athena.http.api.IMultipartBody
import tv.athena.http.api.annotations.Body
import tv.athena.http.api.annotations.DELETE
import tv.athena.http.api.annotations.Field
import tv.athena.http.api.annotations.FieldMap
import tv.athena.http.api.annotations.Get
import tv.athena.http.api.annotations.GetParam
import tv.athena.http.api.annotations.GetParamMap
import tv.athena.http.api.annotations.Header
import tv.athena.http.api.annotations.HeaderMap
import tv.athena.http.api.annotations.PUT
import tv.athena.http.api.annotations.Part
import tv.athena.http.api.annotations.PartList
import tv.athena.http.api.annotations.Post
import tv.athena.http.api.annotations.PostParam
import tv.athena.http.api.annotations.PostParamMap
import tv.athena.http.api.annotations.Query
import tv.athena.http.api.annotations.QueryMap
import tv.athena.util.TypeUtils
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

object AnnotationConverter {
    private var httpPrefix = "http:"
    private var httpsPrefix = "https:"

    private fun convertToHttps(baseUrl: String, isHttps: Boolean): String {
        if (baseUrl.startsWith(httpsPrefix)) {
            return baseUrl
        }
        if (isHttps) {
            // The prefix is compiled as a regex that has no metacharacters, so it matches
            // literally. It matches its first occurrence anywhere in the string, not only at the
            // start.
            return baseUrl.replaceFirst(httpPrefix.toRegex(), httpsPrefix)
        }
        return baseUrl
    }

    fun <T> parseMethodAnnotation(
        request: RequestBuilder<T>,
        annotation: Annotation,
        baseUrls: Map<String, String>?,
        isBaseHttps: Boolean
    ) {
        val methodName: String
        val key: String
        val relativeUrl: String
        // Any annotation other than these four falls back to GET, with an empty mapping key and an
        // empty path.
        when (annotation) {
            is Get -> {
                methodName = "GET"
                key = annotation.baseUrlMapping
                relativeUrl = annotation.url
            }
            is Post -> {
                methodName = "POST"
                key = annotation.baseUrlMapping
                relativeUrl = annotation.url
            }
            is PUT -> {
                methodName = "PUT"
                key = annotation.baseUrlMapping
                relativeUrl = annotation.url
            }
            is DELETE -> {
                methodName = "DELETE"
                key = annotation.baseUrlMapping
                relativeUrl = annotation.url
            }
            else -> {
                methodName = "GET"
                key = ""
                relativeUrl = ""
            }
        }

        val baseUrl = baseUrls?.get(key) ?: ""

        request.setMethod(methodName).setRelativeUrl(convertToHttps(baseUrl, isBaseHttps) + relativeUrl)
    }

    /**
     * Annotations are applied in array order. A parameter with several recognised annotations
     * therefore adds to the request once for each of them.
     */
    fun <T> parseParameAnnotation(
        request: RequestBuilder<T>,
        annotations: Array<Annotation>,
        type: java.lang.reflect.Type,
        argument: Any?
    ) {
        for (annotation in annotations) {
            parseParameAnnotation(request, annotation, type, argument)
        }
    }

    private fun <T> parseParameAnnotation(
        request: RequestBuilder<T>,
        annotation: Annotation,
        type: java.lang.reflect.Type,
        o1: Any?
    ) {
        // The raw class of the declared type is used only for the declared-type checks below. Most
        // branches never inspect the runtime argument.
        val rawParameterType = TypeUtils.getRawType(type)

        when (annotation) {
            is tv.athena.http.api.annotations.Url -> {
                // Requires exactly String. A parameter declared as CharSequence or Any is rejected
                // even if it holds a String.
                if (rawParameterType != String::class.java) {
                    throw parameterError("@Url  must be of type String: $rawParameterType")
                }
                request.mGotUrl = o1.toString()
            }
            is Header -> {
                if (rawParameterType != String::class.java) {
                    throw parameterError("@Header  must be of type String: $rawParameterType")
                }
                request.addHeader(annotation.key, o1 as String)
            }
            is HeaderMap -> {
                validateParameType(rawParameterType, type)
                request.addHeaders(o1 as Map<String, String>)
            }
            is PostParam -> {
                // Accepts an argument of any type and stores its toString() form under the
                // annotation key. Field follows the same path.
                request.addPostParam(annotation.key, o1.toString())
            }
            is PostParamMap -> {
                validateParameType(rawParameterType, type)
                request.addPostParams(o1 as Map<String, String>)
            }
            is GetParam -> {
                // Accepts an argument of any type and stores its toString() form as a GET
                // parameter. Query follows the same path.
                request.addGetParam(annotation.key, o1.toString())
            }
            is GetParamMap -> {
                validateParameType(rawParameterType, type)
                request.addGetParams(o1 as Map<String, String>)
            }
            is Part -> {
                // The multipart type is set before the argument check, so it is already recorded
                // when the check throws.
                request.setMultiPartType((annotation as Part).multipartType)
                // Checks the runtime argument rather than the declared type, so a null argument is
                // rejected here.
                if (o1 !is IMultipartBody) {
                    throw parameterError("@Part  must be of type MultipartBody: $rawParameterType")
                }
                request.addMultipartBody(o1)
            }
            is PartList -> {
                request.setMultiPartType((annotation as PartList).multipartType)
                // Three checks run in order. The declared type must be a List, the List view of
                // that type must carry generic arguments, and its element type must implement
                // IMultipartBody. For example, List<IMultipartBody> passes, while List<String> or
                // a raw List throws.
                if (!List::class.java.isAssignableFrom(rawParameterType)) {
                    throw parameterError("List parameter type must be List")
                }
                val parameterType = TypeUtils.getSupertype(type, rawParameterType!!, List::class.java)
                val parameterizedType = parameterType as? ParameterizedType ?: throw parameterError("List must include generic types (e.g., List<IMultipartBody>)")

                if (!IMultipartBody::class.java.isAssignableFrom(TypeUtils.getRawType(TypeUtils.getParameterType(0, parameterizedType)))) {
                    throw parameterError("PartList   must be of type IMultipageBody -> Type ${TypeUtils.getParameterType(0, parameterizedType)}")
                }
                request.addMultipartBodys(o1 as List<IMultipartBody>)
            }
            is Field -> {
                request.addPostParam((annotation as Field).key, o1.toString())
            }
            is FieldMap -> {
                validateParameType(rawParameterType, type)
                request.addPostParams(o1 as Map<String, String>)
            }
            is Query -> {
                request.addGetParam((annotation as Query).key, o1.toString())
            }
            is QueryMap -> {
                validateParameType(rawParameterType, type)
                request.addGetParams(o1 as Map<String, String>)
            }
            is Body -> {
                // A null body is skipped, so the builder's body is not overwritten.
                o1?.let { request.setBody(it) }
            }
            else ->  {
                // Unrecognised annotations are only logged, and the request is built without them.
                Log.e("HttpService:",  "else ----------------------->annotation:"+annotation.javaClass.name)
            }
        }
    }

    /**
     * Requires the declared type to be a Map whose resolved key and value types are both exactly
     * String. For example, Map<String, String> passes, while Map<String, Int> or a raw Map throws.
     */
    private fun validateParameType(rawParameterType: Class<*>?, type: java.lang.reflect.Type) {
        if (!Map::class.java.isAssignableFrom(rawParameterType)) {
            throw parameterError("Map parameter type must be Map")
        }
        val parameterType = TypeUtils.getSupertype(type, rawParameterType!!, Map::class.java)
        val parameterizedType = parameterType as? ParameterizedType ?: throw parameterError("Map must include generic types (e.g., Map<String, String>)")

        val keyType = TypeUtils.getParameterType(0, parameterizedType)
        val valueType = TypeUtils.getParameterType(1, parameterizedType)

        if (String::class.java != keyType || String::class.java != valueType) {
            throw parameterError("Map keys or values must be of type String -> keyType:$keyType ,valueType $valueType")
        }
    }

    private fun methodError(message: String, vararg args: Any?): RuntimeException {
        return methodError(null, message, *args)
    }

    /**
     * The message is a String.format pattern, so a '%' in it is read as a format specifier.
     */
    private fun methodError(cause: Throwable?, message: String, vararg args: Any?): RuntimeException {
        return IllegalArgumentException(String.format(message, *args), cause)
    }

    /**
     * Adds the fixed suffix " (parameter #)" and then formats the text. None of the callers here
     * pass format arguments.
     */
    private fun parameterError(message: String, vararg args: Any?): RuntimeException {
        return methodError("$message (parameter #)", *args)
    }
}
