/*
 * Inflates every generated binding class found in the compiled output through its static
 * inflate(LayoutInflater), using the inflater of an activity that carries the app's theme. Any
 * binding that throws is collected rather than stopping the run. The test then fails once, listing
 * each failing binding with its deepest cause and the first frame in the app's own package.
 */
package com.welratix.mingqu

import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.lang.reflect.InvocationTargetException

@RunWith(RobolectricTestRunner::class)
class BindingInflateTest {
    @Test
    fun everyBindingInflatesWithTheAppTheme() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set before setup() creates the activity, so the inflater's context resolves
        // attributes against the app's theme.
        controller.get().setTheme(R.style.Theme_MingQu)
        val inflater = controller.setup().get().layoutInflater
        // The path is resolved against the working directory. list() gives null when the directory
        // is missing, and the !! then throws. For example, "ActivityMainBinding.class" becomes
        // "ActivityMainBinding"; sorting keeps the failure list in a stable order.
        val names = File("target/classes/com/welratix/mingqu/databinding").list()!!
            .filter { it.endsWith("Binding.class") }.map { it.removeSuffix(".class") }.sorted()
        val failures = names.mapNotNull { name ->
            try {
                Class.forName("com.welratix.mingqu.databinding.$name")
                    .getMethod("inflate", LayoutInflater::class.java).invoke(null, inflater)
                null
            } catch (e: Throwable) {
                // Reflection wraps whatever inflate throws in InvocationTargetException, so that
                // wrapper is unwrapped first. The walk then reaches the deepest cause and stops if
                // a throwable names itself as its cause.
                var c: Throwable = if (e is InvocationTargetException) e.targetException else e
                while (c.cause != null && c.cause !== c) c = c.cause!!
                "$name: $c at ${c.stackTrace.firstOrNull { it.className.startsWith("com.welratix") }}"
            }
        }
        if (failures.isNotEmpty()) {
            fail("${failures.size} of ${names.size} bindings fail to inflate:\n" + failures.joinToString("\n"))
        }
    }
}
