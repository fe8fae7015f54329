/*
 * Keeps one BeautifyTool per BeautyScene in a ViewModel scoped to the host activity, creating each
 * tool on first request and releasing all of them when the ViewModel is cleared. Panels look up
 * their scene from the ARG_SCENE argument, so all fragments of one activity share the same tool.
 */
package com.welratix.mingqu.tool.beautify

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * 在宿主 [FragmentActivity] 内持有各 [BeautyScene] 的 [BeautifyTool]，面板通过 [forPanel] 共享同一实例。
 */
class BeautySessionStore : ViewModel() {

    private val sessions = linkedMapOf<BeautyScene, BeautifyTool>()

    private fun session(scene: BeautyScene): BeautifyTool =
        sessions.getOrPut(scene) { BeautifyTool(scene) }

    override fun onCleared() {
        sessions.values.forEach { it.release() }
        sessions.clear()
    }

    companion object {
        const val ARG_SCENE = "beauty_session_scene"

        fun get(activity: FragmentActivity, scene: BeautyScene): BeautifyTool =
            ViewModelProvider(activity)[BeautySessionStore::class.java].session(scene)

        fun forPanel(fragment: Fragment): BeautifyTool {
            // Throws if the argument is missing or does not name a BeautyScene constant.
            val scene = BeautyScene.valueOf(requireNotNull(fragment.requireArguments().getString(ARG_SCENE)))
            return get(fragment.requireActivity(), scene)
        }
    }
}
