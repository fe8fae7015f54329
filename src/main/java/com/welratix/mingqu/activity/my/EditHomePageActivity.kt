/*
 * Shows the signed-in user's profile from UserInfo on an edit screen and saves changes to the
 * server. Each row either opens a child screen through one shared result launcher (name,
 * signature, avatar, cover) or shows a picker dialog (gender, birthday, city). Picker callbacks
 * and the name and signature results update the labels and private fields, then call requestData,
 * which PUTs the form with tag 1, so each field must be set before that call. When no city is
 * stored and location permission is granted, the current position is sent with tag 2, and
 * onReceive seeds province and city from the reply. A VideoPlayerView plays a video cover and
 * follows the activity's resume, pause and destroy.
 */
package com.welratix.mingqu.activity.my

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.home.MagnifyPictureActivity
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.databinding.ActivityEditHomePageBinding
import com.welratix.mingqu.dialog.HintDialog
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.location.LocationTool
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.permission.PermissionTool
import com.welratix.mingqu.tool.time.NumPickerCustom
import com.welratix.mingqu.tool.time.TimePickerCustom
import com.welratix.mingqu.viewmodel.video.VideoPlayerView
import com.blankj.utilcode.util.ClickUtils
import java.util.Calendar

/**
 * 编辑主页
 */
class EditHomePageActivity : BaseActivity<ActivityEditHomePageBinding>(), HttpListener {

    /**
     * 打开编辑主页
     */
    companion object {
        /**
         * Starts this screen with no extras; everything it shows is read from UserInfo.
         */
        fun onNewIntent(context: FragmentActivity) {
            context.startActivity(Intent(context, EditHomePageActivity::class.java))
        }
    }

    /**
     * Created in init and plays the cover when bgType is not "0"; the lifecycle callbacks below
     * forward resume, pause and release to it.
     */
    private var videoPlayerView: VideoPlayerView? = null

    /**
     * Location fields sent by requestData, which leaves out any that are empty; province and
     * cityStr are seeded from UserInfo.city or the location reply, while the two codes are set
     * only by the city picker.
     */
    private var province = ""
    private var provinceCode = ""
    private var cityStr = ""
    private var cityCode = ""
    private var birthday = ""//生日
    private var gender = ""//性别
    /**
     * Starting date for the birthday picker, replaced by the stored birthday in init and by each
     * pick.
     */
    private var year = 2000
    private var month = 1
    private var day = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setPhoto()
        init()
    }

    private fun init() {
        viewBind?.let {
            setTopBar(it.ivBack)
            DrawableTool.strokeRound(it.tvChangeCover, "#1A1C1C1E", 17f)

            it.ivBack.setOnClickListener {
                finish()
            }

            videoPlayerView = VideoPlayerView()
            videoPlayerView?.initPlayer(activity)
            val info = UserInfo
            val sex = info.getSex(info.gender)

            it.tvMqh.text = info.uuid
            it.tvName.text = info.userName
            info.setAvatarIcon(it.civMyAvatar)
            // bgType "0" loads bgImg as an image into ivMyTop with a fallback drawable; any other
            // value hides ivMyTop and plays bgImg as a video.
            if (info.bgType == "0") {
                GlideUtil.loadImage(
                    info.bgImg,
                    it.ivMyTop,
                    R.mipmap.ic_my_top
                )
            } else {
                AppView.setVisible(it.ivMyTop, false)
                videoPlayerView?.startVideo(it.txVideoLive, info.bgImg)
            }
            setColor(sex, it.tvSex, "选择性别")
            val birthday = info.birthday
            setColor(birthday, it.tvBirthday, "选择生日")
            LogTools.getInstance().debug("==" + info.city + "=====选择城市=======")
            // A stored city of a single space counts as no city, so the placeholder shows and the
            // location lookup below may run.
            val city = if (info.city == " ") {
                ""
            } else {
                info.city
            }

            setColor(city, it.tvCity, "选择城市")
            setColor(info.signature, it.tvSignature, "填写你的个性签名")
            //初始值设置
            if (info.birthday != "") {
                val s = info.birthday
                val sp = s.split("-")
                year = sp[0].toInt()
                month = sp[1].toInt()
                day = sp[2].toInt()
            }
            // UserInfo.city holds province and city separated by a space, e.g. "浙江 杭州"; fewer than
            // two parts leaves both fields empty.
            if (info.city.trim().isNotEmpty()) {
                val s = info.city
                val sp = s.split(" ")
                if (sp.size >= 2) {
                    province = sp[0]
                    cityStr = sp[1]
                }
            }
            // The location lookup runs only when there is no usable city, and it fills province
            // and cityStr asynchronously.
            if (city.isEmpty()) {
                tryDefaultFromLocation()
            }
            // The avatar, name, signature and cover rows go through launcherIntent; type 0 falls
            // to its avatar branch.
            it.civMyAvatar.setOnClickListener {
                launcherIntent(0)
            }

            it.ivEditAvatar.setOnClickListener {
                launcherIntent(0)
            }

            it.layoutName.setOnClickListener {
                launcherIntent(1)
            }

            // Picker rows are debounced so a quick double tap does not open two dialogs.
            ClickUtils.applyGlobalDebouncing(it.layoutSex) {
                setSex()
            }

            ClickUtils.applyGlobalDebouncing(it.layoutBirthday) {
                setBirthday()
            }

            ClickUtils.applyGlobalDebouncing(it.layoutCity) {
                setCity()
            }

            it.layoutSignature.setOnClickListener {
                launcherIntent(2)
            }

            it.tvChangeCover.setOnClickListener {
                launcherIntent(3)
            }
        }
    }

    /**
     * 城市未填写时，尝试通过当前坐标获取行政区并自动填入
     */
    private fun tryDefaultFromLocation() {
        // UserInfo.city is checked here and again when the tag 2 reply arrives, so a city already
        // present is never overwritten.
        if (UserInfo.city.trim().isNotEmpty()) {
            return
        }
        // Without the runtime location permission it returns silently; no permission is requested
        // here.
        if (!PermissionTool.hasLocationRuntimePermission(activity)) {
            return
        }
        val tag = "EditHomePageActivity"
        LocationTool.getCurrentLocation(
            activity,
            object : LocationTool.LocationResultCallback {
                override fun onLocationSuccess(latitude: Double, longitude: Double) {
                    requestLocation(latitude.toString(), longitude.toString())
                }

                override fun onLocationFailed(error: String?) {
                    LogTools.getInstance().debug("$tag--location--$error")
                }
            }
        )
    }

    /**
     * Sends the coordinates as lat and lng parameters with tag 2, which onReceive uses to route
     * the reply.
     */
    private fun requestLocation(lat: String, lng: String) {
        val map = HashMap<String, Any>()
        map["lat"] = lat
        map["lng"] = lng
        request.okhttpRequestGet(2, Url.getLocation, map, this)
    }

    /**
     * One launcher serves every child screen, and resultCode identifies which one replied: 1 name,
     * 2 signature, 3 avatar, 4 cover. A result without data matches nothing, and a RESULT_OK back
     * from EditNameActivity matches no branch.
     */
    private val launcher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            viewBind?.let { binding ->
                it.data?.let { data ->
                    when (it.resultCode) {
                        1 -> //名字
                            binding.tvName.text = data.getStringExtra("editName")
                        2 -> { //签名
                            data.getStringExtra("editSignature")?.let { signature ->
                                setColor(signature, binding.tvSignature, "填写你的个性签名")
                                UserInfo.signature = signature
                            }
                        }

                        // An avatar result only redraws the avatar from UserInfo; no update
                        // request is made.
                        3 -> UserInfo.setAvatarIcon(viewBind?.civMyAvatar)
                        4 -> {
                            // ivMyTop is hidden only while a video cover is shown, so the player
                            // is released before the new cover replaces it.
                            if (binding.ivMyTop.visibility != View.VISIBLE) {
                                videoPlayerView?.release(binding.txVideoLive)
                            }
                            if (UserInfo.bgType == "0") {
                                binding.ivMyTop.visibility = View.VISIBLE
                                GlideUtil.loadImage(
                                    UserInfo.bgImg,
                                    binding.ivMyTop,
                                    R.mipmap.ic_my_top
                                )
                            } else {
                                binding.ivMyTop.visibility = View.INVISIBLE
                                videoPlayerView?.startVideo(binding.txVideoLive, UserInfo.bgImg)
                            }
                        }
                    }
                }
            }
            // Only name and signature results are saved to the server, and this check runs even
            // when the result has no data.
            if (it.resultCode in 1..2) {
                requestData()
            }
            LogTools.getInstance().debug("======launcher==========" + it.resultCode)
        }

    /**
     * Maps type to the target screen (1 name, 2 signature, 3 cover, anything else the avatar
     * viewer) and launches it through launcher, so the reply arrives in the callback above;
     * nothing happens while the binding is null.
     */
    private fun launcherIntent(type: Int) {
        viewBind?.let {
            val intent = when (type) {
                1 -> {
                    //姓名
                    Intent(activity, EditNameActivity::class.java).apply {
                        putExtra("name", it.tvName.text.toString())
                    }
                }

                2 -> {
                    //签名
                    Intent(activity, EditSignatureActivity::class.java).apply {
                        putExtra("signature", UserInfo.signature)
                    }
                }

                3 -> {
                    //封面
                    Intent(activity, MagnifyPictureActivity::class.java).apply {
                        putExtra("img", UserInfo.bgImg)
                        putExtra("isMine", true)
                    }
                }

                else -> {
                    //头像
                    Intent(activity, LookAvatarActivity::class.java)
                }
            }
            launcher.launch(intent)
        }
    }

    private fun setPhoto() {
    }

    /**
     * Shows str in the normal text color, or the hint text hit in #CCCCCC when str is empty; only
     * the empty string counts as empty, so " " is shown as is.
     */
    private fun setColor(str: String, tv: TextView, hit: String = "") {
        tv.setTextColor(Color.parseColor(if (str == "") "#CCCCCC" else "#1C1C1E"))
        tv.text = if (str != "") {
            str
        } else {
            hit
        }
    }

    /**
     * 设置性别
     */
    private fun setSex() {
        // The dialog's value is kept in gender for requestData, the label shows UserInfo.getSex of
        // it, and the change is saved at once.
        HintDialog.sexDialog(activity, object : HintDialog.HintBack {
            override fun onSure(str: String) {
                viewBind?.let {
                    gender = str
                    it.tvSex.text = UserInfo.getSex(str)
                    it.tvSex.setTextColor(Color.parseColor("#1C1C1E"))
                    requestData()
                }
            }

        })
    }

    /**
     * 设置生日
     */
    private fun setBirthday() {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, year)
        // Calendar months start at 0, so a stored month 7 becomes Calendar.MONTH 6.
        calendar.set(Calendar.MONTH, month - 1)
        calendar.set(Calendar.DATE, day)

        TimePickerCustom(activity, 2, "选择生日", calendar) { year, month, day ->
            this.year = year
            this.month = month
            this.day = day
            viewBind?.let { binding ->
                binding.tvBirthday.let {
                    // The label has no zero padding, e.g. 2000-1-1, and that same text becomes the
                    // birthday sent by requestData.
                    it.text = "$year-$month-$day"
                    birthday = it.text.toString()
                    it.setTextColor(Color.parseColor("#1C1C1E"))
                    requestData()
                }
            }
        }.show()
    }

    /**
     * 设置城市
     */
    private fun setCity() {
        // The picker opens at the current province and cityStr; name, parent_adcode and adcode are
        // read from the picked city object into the fields that requestData sends.
        NumPickerCustom(activity, province, cityStr) { city, pickedProvince ->
            val from = pickedProvince!!
            province = from
            cityStr = JsonTools.getDataStr(city, "name")
            provinceCode = JsonTools.getDataStr(city, "parent_adcode")
            cityCode = JsonTools.getDataStr(city, "adcode")
            viewBind?.let { binding ->
                binding.tvCity.let {
                    // The label uses "province city", the same space-separated form that init
                    // parses.
                    it.text = "$from $cityStr"
                    it.setTextColor(Color.parseColor("#1C1C1E"))
                }
            }

            requestData()
        }.show()
    }

    /**
     * nick_name from the name label and signature from UserInfo are always added, and every other
     * key only when its field is non-empty, so gender and birthday are sent only after they are
     * picked on this screen; the reply comes back with tag 1.
     */
    private fun requestData() {
        val map = HashMap<String, Any>()
        viewBind?.let { binding ->
            map["nick_name"] = binding.tvName.text
            if (gender != "") {
                map["gender"] = gender
            }
            map["signature"] = UserInfo.signature
            if (province != "") {
                map["province"] = province
            }
            if (provinceCode != "") {
                map["province_code"] = provinceCode
            }
            if (cityStr != "") {
                map["city"] = cityStr
            }
            if (cityCode != "") {
                map["city_code"] = cityCode
            }
            if (birthday != "") {
                map["birthday"] = birthday
            }
        }

        request.okhttpRequestPut(1, Url.update, map, this)
    }

    /**
     * Parses the body and routes on the tag given to the request: 1 is the profile update, 2 the
     * location lookup.
     */
    override fun onReceive(model: HttpModel) {
        val job = JSONObject.parseObject(model.json)
        LogTools.getInstance().debug("${model.tag}--EditHomePageActivity--$job")
        when (model.tag) {
            1 -> {
                // Success is a code of 0, and the loading indicator is dismissed in either case.
                if (DataRequest.getCode(job) == 0) {
                    ToastTool.setCenterToast("保存成功")
                }
                request.dismissLoading()
            }

            2 -> {
                if (UserInfo.city.trim().isNotEmpty()) {
                    return
                }
                if (DataRequest.getCode(job) == 0) {
                    val data = DataRequest.getData(job)
                    if (JsonTools.getDataInt(data, "status") == "0") {
                        val res = JsonTools.getData(data, "result")
                        val list = JsonTools.getList(res, "pois")
                        if (!list.isEmpty()) {
                            // Only the first POI's ad_info is used.
                            val adInfo = JsonTools.getData(list.getJSONObject(0), "ad_info")
                            var prov = JsonTools.getDataStr(adInfo, "province")
                            // One trailing 省 or 市 is dropped, e.g. "浙江省" becomes "浙江" and "北京市"
                            // becomes "北京".
                            if (prov.endsWith("省") || prov.endsWith("市")) {
                                prov = prov.dropLast(1)
                            }
                            // Only the fields change here: tvCity keeps its placeholder, and the
                            // values reach the server with the next requestData.
                            province = prov
                            cityStr = JsonTools.getDataStr(adInfo, "city")
                            LogTools.getInstance().debug("$province+++++++++++++++++++++++++++++$cityStr")
                        }
                    }
                }
            }
        }
    }

    override fun onFailure(info: String) {

    }

    /**
     * The cover player resumes and pauses with the activity and is released with the binding's
     * video view in onDestroy.
     */
    override fun onResume() {
        super.onResume()
        videoPlayerView?.resume()
    }

    override fun onPause() {
        super.onPause()
        videoPlayerView?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        videoPlayerView?.release(viewBind?.txVideoLive)
    }
}
