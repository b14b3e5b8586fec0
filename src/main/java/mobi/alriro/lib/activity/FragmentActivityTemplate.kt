/*
 * Base activity that, when isNeedFull is set, lets content draw under the status bar and adjusts
 * for notched screens on its first resume. On Android 9 and later, onResume() posts a layout
 * runnable to the decor view. On older versions it queries vendor-specific system APIs through
 * reflection, resources or system features. On the first match it calls updateTitle() on a
 * delegate and stops. isSetHeight gates this work: it starts true and onPause() clears it, so the
 * check runs once per instance. The class also manages a single processing dialog fragment,
 * immersive mode, a one-time flag in shared preferences and a process-wide isTitleBar flag.
 */
package mobi.alriro.lib.activity

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import e0.LayoutUpdateRunnable
import java.lang.reflect.Method
import kotlin.jvm.internal.RomUtils
import mobi.alriro.lib.sysutillib.R
import app.render.TaggedDelegate

abstract class FragmentActivityTemplate : AppCompatActivity() {
    /**
     * The one progress dialog this activity holds; showProcessDialog() replaces it and
     * dismissProcessDialog() clears it.
     */
    protected var dlg: ProcessDialogFragment? = null
    @JvmField
    protected var activity: Activity? = null
    /**
     * Gates the notch handling in onResume(): true at creation, false after the first onPause().
     */
    private var isSetHeight = true
    /**
     * Read in onCreate(), so a subclass must set it, or call setIsNeedFull(), before this
     * onCreate() runs for the change to take effect.
     */
    protected var isNeedFull = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.e("onCreate", this.javaClass.name)
        activity = this
        //以下代码是实现全屏显示
        if (isNeedFull) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // The attributes are changed and then assigned back to window.attributes, because
                // the window applies them only on that assignment.
                val lp = window.attributes
                com.bytedance.sdk.component.adexpress.dynamic.dynamicview.CutoutHelper.useShortEdges(lp)
                window.attributes = lp
            }
            // LAYOUT_STABLE with LAYOUT_FULLSCREEN lets content draw under the status bar while
            // the system bars stay visible.
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        }
    }

    /**
     * Any existing dialog is removed first, so at most one stays attached. A new one is then built
     * with the processing string under the "text" argument and shown with the tag "process".
     * Exceptions, such as showing after the state is saved, are caught and ignored.
     */
    fun showProcessDialog() {
        try {
            if (dlg != null) {
                val fransaction = supportFragmentManager.beginTransaction()
                fransaction.remove(dlg!!)
                fransaction.addToBackStack(null)
                fransaction.commit()
                dlg = null
            }
            if (dlg == null) {
                dlg = ProcessDialogFragment()
                val bundle = Bundle()
                bundle.putString("text", resources.getString(R.string.dlg_processing))
                dlg!!.arguments = bundle
            }
            dlg!!.show(supportFragmentManager, "process")
        } catch (e: Exception) {
        }
    }

    /**
     * Does nothing when no dialog is held; otherwise it dismisses without throwing after the state
     * is saved and also removes the fragment with commitAllowingStateLoss().
     */
    fun dismissProcessDialog() {
        try {
            if (dlg != null) {
                dlg!!.dismissAllowingStateLoss()
                val fransaction = supportFragmentManager.beginTransaction()
                fransaction.remove(dlg!!)
                fransaction.addToBackStack(null)
                fransaction.commitAllowingStateLoss()
                dlg = null
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Immersive sticky mode hides the status and navigation bars and shows them only briefly after
     * an edge swipe, while the layout flags keep the content size fixed.
     */
    fun hideSystemUI() {
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    //是否是第一次进入此软件
    fun isFirst(packageName: String, key: String): Boolean {
        // isFirst() and addFirst() share a preferences file named after packageName. Any value
        // other than 1 under key, including the default 0 when the key is absent, counts as first.
        // After addFirst() writes 1, isFirst() returns false.
        val preferences = getSharedPreferences(packageName, MODE_PRIVATE)
        val num = preferences.getInt(key, 0)
        return num != 1
    }

    fun addFirst(packageName: String, key: String) {
        val preferences = getSharedPreferences(packageName, MODE_PRIVATE)
        val editor = preferences.edit()
        editor.putInt(key, 1)
        // apply() writes to disk asynchronously, but isFirst() sees the new value in memory at
        // once.
        editor.apply()
    }

    override fun onDestroy() {
        super.onDestroy()
        isSetHeight = true
    }

    /**
     * Back finishes the activity; super.onKeyDown() is never called, and false is returned for
     * every key.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
        }
        return false
    }

    override fun onPause() {
        super.onPause()
        isSetHeight = false
    }

    override fun onResume() {
        super.onResume()
        // True only before this instance's first onPause(), so later resumes skip all of the notch
        // logic.
        if (isSetHeight) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                setNotchParams()
            } else {
                // One delegate serves every vendor branch below; each branch before the Lenovo one
                // returns from onResume() after calling updateTitle(), so later vendors are not
                // checked.
                val notchDelegate = TaggedDelegate(this, 19)
                // Each branch compares the ROM name with the first entry of that vendor's name
                // array. This one calls the static hasNotchInScreen() by reflection, and any
                // failure leaves the flag false.
                if (RomUtils.ROM_HUAWEI[0] == RomUtils.getRomInfo().name) {
                    var hasNotchInScreen = false
                    try {
                        val HwNotchSizeUtil = classLoader
                            .loadClass("com.huawei.android.util.HwNotchSizeUtil")
                        val get = HwNotchSizeUtil.getMethod("hasNotchInScreen")
                        hasNotchInScreen = get.invoke(HwNotchSizeUtil) as Boolean
                    } catch (e: ClassNotFoundException) {
                        Log.e("test", "hasNotchInScreen ClassNotFoundException")
                    } catch (e: NoSuchMethodException) {
                        Log.e("test", "hasNotchInScreen NoSuchMethodException")
                    } catch (e: Exception) {
                        Log.e("test", "hasNotchInScreen Exception")
                    } catch (e: Throwable) {
                    } finally {
                        // The return sits in finally, so it is reached after a caught error too,
                        // but it fires only when the flag became true.
                        if (hasNotchInScreen) {
                            notchDelegate.updateTitle()
                            return
                        }
                    }
                }

                //小米适配
                if (RomUtils.ROM_XIAOMI[0] == RomUtils.getRomInfo().name) {
                    // Reads the ro.miui.notch property through the hidden
                    // SystemProperties.getInt(); only a value of 1 triggers the update, while the
                    // default 0 or an error does not.
                    var ret = 0
                    try {
                        val c = classLoader
                            .loadClass("android.os.SystemProperties")
                        val get: Method = c.getMethod("getInt", String::class.java, Int::class.java)
                        ret =
                            get.invoke(c, "ro.miui.notch", 0) as Int
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } catch (e: Throwable) {
                    } finally {
                        if (ret == 1) {
                            notchDelegate.updateTitle()
                            return
                        }
                    }
                }

                //VIVO适配
                if (RomUtils.ROM_VIVO[0] == RomUtils.getRomInfo().name) {
                    var hasNotch = false
                    try {
                        val ftFeature = classLoader.loadClass("android.util.FtFeature")
                        val get = ftFeature.getMethod("isFeatureSupport", Int::class.java)
                        // A true result from isFeatureSupport() for the flag passed here triggers
                        // the update; any reflection failure leaves hasNotch false.
                        hasNotch = get.invoke(ftFeature, 0x00000020) as Boolean
                    } catch (e: ClassNotFoundException) {
                        Log.e("Notch", "hasNotchAtVivo ClassNotFoundException")
                    } catch (e: NoSuchMethodException) {
                        Log.e("Notch", "hasNotchAtVivo NoSuchMethodException")
                    } catch (e: Exception) {
                        Log.e("Notch", "hasNotchAtVivo Exception")
                    } catch (e: Throwable) {
                    } finally {
                        if (hasNotch == true) {
                            notchDelegate.updateTitle()
                            return
                        }
                    }
                }

                //OPPO适配
                if (RomUtils.ROM_OPPO[0] == RomUtils.getRomInfo().name) {
                    // Detected through a declared system feature, without reflection.
                    if (packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism")) {
                        notchDelegate.updateTitle()
                        return
                    }
                }

                //Flyme适配
                if (RomUtils.ROM_MEIZU[0] == RomUtils.getRomInfo().name) {
                    var mHasNotch = false
                    try {
                        val FlymeFeature = Class.forName("flyme.config.FlymeFeature")
                        val get = FlymeFeature.getDeclaredField("IS_FRINGE_DEVICE")
                        // get[null] reads the field without an instance because IS_FRINGE_DEVICE
                        // is static.
                        mHasNotch = get[null] as Boolean
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } catch (e: Throwable) {
                    } finally {
                        if (mHasNotch == true) {
                            notchDelegate.updateTitle()
                            return
                        }
                    }
                }
                if (RomUtils.ROM_SAMSUNG[0] == RomUtils.getRomInfo().name) {
                    var hasCutout = false
                    try {
                        val res = resources
                        // A non-empty framework string config_mainBuiltInDisplayCutout counts as a
                        // cutout; a missing resource gives id 0, and no lookup is made.
                        @SuppressLint("InternalInsetResource") val mResId =
                            res.getIdentifier(
                                "config_mainBuiltInDisplayCutout",
                                "string",
                                "android"
                            )
                        var spec: String? = null
                        if (mResId > 0) {
                            spec = res.getString(mResId)
                        }
                        if (spec != null && !TextUtils.isEmpty(spec)) {
                            hasCutout = true
                        }
                    } catch (e: Exception) {
                    } finally {
                        if (hasCutout == true) {
                            notchDelegate.updateTitle()
                            return
                        }
                    }
                }
                if (RomUtils.ROM_LENOVO[0] == RomUtils.getRomInfo().name) {
                    var hasNotch = false
                    try {
                        val res = resources
                        // Reads the framework bool config_screen_has_notch when it exists; being
                        // the last check, this branch does not return.
                        val mResId = res.getIdentifier(
                            "config_screen_has_notch",
                            "bool",
                            "android"
                        )
                        if (mResId > 0) {
                            hasNotch = res.getBoolean(mResId)
                        }
                    } catch (e: Exception) {
                    } finally {
                        if (hasNotch == true) {
                            notchDelegate.updateTitle()
                        }
                    }
                }
            }
        }
    }

    fun setIsNeedFull(isNeedFull: Boolean) {
        this.isNeedFull = isNeedFull
    }

    @TargetApi(28)
    fun setNotchParams() {
        val decorView = window.decorView
        // Posting runs the runnable later on the UI thread, once the decor view is attached,
        // instead of inside onResume().
        decorView?.post(LayoutUpdateRunnable(2, this, decorView))
    }

    open fun setTitleLocation() {
        // isTitleBar lives in the companion object, so setting it here affects every instance and
        // subclass for the rest of the process.
        isTitleBar = true
    }

    companion object {
        @JvmField
        var isTitleBar = false
    }
}
