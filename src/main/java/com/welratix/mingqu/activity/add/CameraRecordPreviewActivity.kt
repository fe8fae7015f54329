/*
 * Hosts the recording preview screen: it reads the launch extras, fills in defaults for any that
 * are missing, and hands them to a CameraRecordPreviewFragment that it adds once. The companion
 * offers two ways to start it. openDraft sends only a draft id and uses a plain start, while
 * onNewIntent sends the full recording and waits for a result. finishForRecordAction returns a
 * result code with a post config string to the launcher. The dark system bar styling is applied on
 * both create and resume.
 */
package com.welratix.mingqu.activity.add

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import androidx.core.view.WindowCompat
import androidx.fragment.app.FragmentActivity
import com.welratix.mingqu.R
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.databinding.ActivityCameraRecordPreviewBinding
import com.welratix.mingqu.fragment.add.CameraRecordPreviewFragment
import com.welratix.mingqu.tool.system.SystemBarInsets

class CameraRecordPreviewActivity : BaseActivity<ActivityCameraRecordPreviewBinding>() {
    /**
     * The result code is passed through as given, and the companion declares the RESULT_RECORD_*
     * codes for it. postConfig is always attached under EXTRA_POST_CONFIG_RESULT, so a caller
     * reading it gets an empty string rather than null when none is given.
     */
    fun finishForRecordAction(resultCode: Int, postConfig: String = "") {
        setResult(resultCode, Intent().putExtra(EXTRA_POST_CONFIG_RESULT, postConfig))
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applySystemBars()
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the existing fragment, and replacing it here would swap it for a fresh instance
        // built from the intent.
        if (savedInstanceState == null) {
            val paths = intent.getStringArrayListExtra(EXTRA_MEDIA_PATHS) ?: ArrayList()
            val durationUs = intent.getLongExtra(EXTRA_DURATION_US, 0L)
            // If no speeds are sent, each path gets a speed of 1: three paths give [1, 1, 1]. For
            // an openDraft launch the path list is empty, so this becomes an empty array.
            val speeds =
                intent.getFloatArrayExtra(EXTRA_SPEEDS) ?: FloatArray(paths.size) { 1f }
            val musicPath = intent.getStringExtra(EXTRA_MUSIC_PATH).orEmpty()
            val musicTrimInUs = intent.getLongExtra(EXTRA_MUSIC_TRIM_IN_US, 0L)
            val musicTrimOutUs = intent.getLongExtra(EXTRA_MUSIC_TRIM_OUT_US, 0L)
            val musicTitle = intent.getStringExtra(EXTRA_MUSIC_TITLE).orEmpty()
            val beautyConfigJson = intent.getStringExtra(EXTRA_BEAUTY_CONFIG).orEmpty()
            val inheritCaptureBeauty = intent.getBooleanExtra(EXTRA_INHERIT_CAPTURE_BEAUTY, false)
            // This is 0 unless the screen was opened through openDraft, which only ever sends
            // positive ids. onNewIntent never sets it.
            val draftId = intent.getLongExtra(EXTRA_DRAFT_ID, 0L)
            val draftPreConfig = intent.getStringExtra(EXTRA_DRAFT_PRE_CONFIG).orEmpty()
            val draftMusic = intent.getStringExtra(EXTRA_DRAFT_MUSIC).orEmpty()
            val initialPostConfig = intent.getStringExtra(EXTRA_INITIAL_POST_CONFIG).orEmpty()
            val useAlbumVideo = intent.getBooleanExtra(EXTRA_ALBUM_VIDEO, false)
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.fragment_container,
                    CameraRecordPreviewFragment.newInstance(
                        paths,
                        durationUs,
                        speeds,
                        musicPath,
                        musicTrimInUs,
                        musicTrimOutUs,
                        musicTitle,
                        beautyConfigJson,
                        inheritCaptureBeauty,
                        draftId,
                        draftPreConfig,
                        draftMusic,
                        initialPostConfig,
                        useAlbumVideo
                    )
                )
                .commit()
        }
    }

    /**
     * The styling is re-applied on every resume, not only at creation, so the dark bars come back
     * whenever this screen returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        applySystemBars()
    }

    /**
     * The navigation bar is filled with this dark grey, and its light appearance is turned off so
     * its icons stay readable against it.
     */
    private fun applySystemBars() {
        val background = Color.parseColor("#161616")
        statusBarAppearance(false)
        SystemBarInsets.applyNavigationBarBackground(window, background)
        WindowCompat.getInsetsController(window, window.decorView)
            .isAppearanceLightNavigationBars = false
    }

    companion object {
        private const val EXTRA_MEDIA_PATHS = "media_paths"
        private const val EXTRA_DURATION_US = "duration_us"
        private const val EXTRA_SPEEDS = "speeds"
        private const val EXTRA_MUSIC_PATH = "music_path"
        private const val EXTRA_MUSIC_TRIM_IN_US = "music_trim_in_us"
        private const val EXTRA_MUSIC_TRIM_OUT_US = "music_trim_out_us"
        private const val EXTRA_MUSIC_TITLE = "music_title"
        private const val EXTRA_BEAUTY_CONFIG = "beauty_config"
        private const val EXTRA_INHERIT_CAPTURE_BEAUTY = "inherit_capture_beauty"
        private const val EXTRA_DRAFT_ID = "draft_id"
        private const val EXTRA_DRAFT_PRE_CONFIG = "draft_pre_config"
        private const val EXTRA_DRAFT_MUSIC = "draft_music"
        private const val EXTRA_INITIAL_POST_CONFIG = "initial_post_config"
        private const val EXTRA_ALBUM_VIDEO = "album_video"
        /**
         * onNewIntent uses this as the request code, so the launching activity's result handler
         * can match it against the RESULT_RECORD_* codes below.
         */
        const val REQUEST_RECORD_PREVIEW: Int = 6101
        const val EXTRA_POST_CONFIG_RESULT: String = "post_config_result"
        const val RESULT_RECORD_DISCARD: Int = 6102
        const val RESULT_RECORD_SAVE_DRAFT: Int = 6103
        const val RESULT_RECORD_DRAFT_SAVED: Int = 6104

        /**
         * Ids of zero or below are ignored. Because this uses startActivity, any result set by
         * finishForRecordAction never reaches the caller. Every other extra falls back to its
         * default: no paths, zero duration, and empty strings.
         */
        fun openDraft(context: FragmentActivity, draftId: Long) {
            if (draftId <= 0L) return
            context.startActivity(
                Intent(context, CameraRecordPreviewActivity::class.java)
                    .putExtra(EXTRA_DRAFT_ID, draftId)
            )
        }

        /**
         * This is a companion launcher, not the Activity onNewIntent callback. Its defaults mirror
         * the fallbacks in onCreate, so passing a default here gives the same result as leaving
         * the extra out.
         */
        fun onNewIntent(
            context: FragmentActivity,
            paths: ArrayList<String>,
            durationUs: Long,
            speeds: FloatArray = FloatArray(paths.size) { 1f },
            musicPath: String = "",
            musicTrimInUs: Long = 0L,
            musicTrimOutUs: Long = 0L,
            musicTitle: String = "",
            beautyConfig: String = "",
            inheritCaptureBeauty: Boolean = false,
            draftPreConfig: String = "",
            draftMusic: String = "",
            initialPostConfig: String = "",
            albumVideo: Boolean = false
        ) {
            val intent = Intent(context, CameraRecordPreviewActivity::class.java).apply {
                putStringArrayListExtra(EXTRA_MEDIA_PATHS, paths)
                putExtra(EXTRA_DURATION_US, durationUs)
                putExtra(EXTRA_SPEEDS, speeds)
                putExtra(EXTRA_MUSIC_PATH, musicPath)
                putExtra(EXTRA_MUSIC_TRIM_IN_US, musicTrimInUs)
                putExtra(EXTRA_MUSIC_TRIM_OUT_US, musicTrimOutUs)
                putExtra(EXTRA_MUSIC_TITLE, musicTitle)
                putExtra(EXTRA_BEAUTY_CONFIG, beautyConfig)
                putExtra(EXTRA_INHERIT_CAPTURE_BEAUTY, inheritCaptureBeauty)
                putExtra(EXTRA_DRAFT_PRE_CONFIG, draftPreConfig)
                putExtra(EXTRA_DRAFT_MUSIC, draftMusic)
                putExtra(EXTRA_INITIAL_POST_CONFIG, initialPostConfig)
                putExtra(EXTRA_ALBUM_VIDEO, albumVideo)
            }
            Log.d(
                "CameraRecordTrace",
                "preview activity | open request=$REQUEST_RECORD_PREVIEW paths=${paths.size}"
            )
            // The activity is started for a result so the launcher receives the result code and
            // post config from finishForRecordAction.
            context.startActivityForResult(intent, REQUEST_RECORD_PREVIEW)
        }
    }
}
