/*
 * Wraps Flutter's DartExecutor.DartEntrypoint through reflection, so this code compiles without
 * referring to that nested class directly. Callers get back a plain Any, which they must hand on
 * to an engine API that expects a DartEntrypoint. Neither function catches reflection errors for
 * the caller: each one propagates them.
 */
package com.welratix.mingqu.flutter

import com.welratix.mingqu.tool.log.LogTools

import java.lang.reflect.InvocationTargetException

object FlutterDartEntrypoints {
    /**
     * The class is resolved on first use only. If it is missing, Class.forName throws at that
     * point rather than when this object loads.
     */
    private val dartEntrypointClass: Class<*> by lazy {
        Class.forName("io.flutter.embedding.engine.dart.DartExecutor\$DartEntrypoint")
    }

    @Throws(
        IllegalAccessException::class,
        InvocationTargetException::class,
        NoSuchMethodException::class,
    )
    fun createDefault(): Any {
        return dartEntrypointClass.getMethod("createDefault").invoke(null)
            ?: throw IllegalStateException("DartEntrypoint.createDefault() returned null")
    }

    @Throws(
        IllegalAccessException::class,
        InstantiationException::class,
        InvocationTargetException::class,
        NoSuchMethodException::class,
    )
    /**
     * Uses the public (String, String) constructor, passing the library URI and the function name
     * in that order. Any failure is logged with both arguments and then rethrown unchanged.
     */
    fun createNamed(dartLibraryUri: String, functionName: String): Any {
        return try {
            dartEntrypointClass
                .getConstructor(String::class.java, String::class.java)
                .newInstance(dartLibraryUri, functionName)
        } catch (e: Exception) {
            LogTools.getInstance().debug(
                "FlutterDartEntrypoints: 构造具名入口失败 library=$dartLibraryUri fn=$functionName: ${e.message}",
            )
            throw e
        }
    }
}
