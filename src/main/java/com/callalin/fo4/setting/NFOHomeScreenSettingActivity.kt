/*
 * Lets the user choose which of five screens opens as the home screen. On creation, the saved type
 * is read from NFOPrefCtl and drawn. Each row's click handler saves its type code (0 to 4),
 * redraws the check boxes and logs the click. Every redraw also broadcasts a home-screen-setting
 * update, so other parts of the app can react to the change.
 */
package com.callalin.fo4.setting

import android.content.Intent
import android.os.Bundle
import com.callalin.fo4.NFOActivity
import com.callalin.fo4.NFOPrefCtl
import com.callalin.fo4.a2s.FO4Log
import com.callalin.fo4.databinding.ActivityHomeScreenSettingBinding

class NFOHomeScreenSettingActivity : NFOActivity() {

    private val mBinding: ActivityHomeScreenSettingBinding by lazy {
        ActivityHomeScreenSettingBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(mBinding.root)

        initView()
        bindEvent()

        FO4Log(this).SendA2SViewLog("SetHome",null)
    }

    private fun initView() {
        // Opening this screen also sends the update broadcast, because update always sends it,
        // even when nothing changed.
        update(NFOPrefCtl.getInstance().getHomeScreenType())
    }

    private fun bindEvent() {
        val activity = this@NFOHomeScreenSettingActivity
        mBinding.backBtn.setOnClickListener {
            finish()
        }

        mBinding.vwSquadMakerLayout.setOnClickListener {
            // Acts only when this row isn't already checked, so tapping the current choice stores,
            // logs and broadcasts nothing. The other four handlers follow the same pattern with
            // their own codes.
            if (!activity.mBinding.ivSquadMakerCheckBox.isSelected) {
                NFOPrefCtl.getInstance().setHomeScreenType(0)
                update(0)
                FO4Log(this).SendA2SClickLog("SetHome","SetHome_Squad",null)
            }
        }

        mBinding.vwTimelineLayout.setOnClickListener {
            if (!activity.mBinding.ivTimelineCheckBox.isSelected) {
                NFOPrefCtl.getInstance().setHomeScreenType(1)
                update(1)
                FO4Log(this).SendA2SClickLog("SetHome","SetHome_Timeline",null)
            }
        }

        mBinding.vwMySquadLayout.setOnClickListener {
            if (!activity.mBinding.ivMySquadCheckBox.isSelected) {
                NFOPrefCtl.getInstance().setHomeScreenType(2)
                update(2)
                FO4Log(this).SendA2SClickLog("SetHome", "SetHome_MySquad",null)
            }
        }

        mBinding.vwSubscribePlayerLayout.setOnClickListener {
            if (!activity.mBinding.ivSubscribePlayerCheckBox.isSelected) {
                NFOPrefCtl.getInstance().setHomeScreenType(3)
                update(3)
                FO4Log(this).SendA2SClickLog("SetHome", "SetHome_SubscribePlayer",null)
            }
        }

        mBinding.vwFCTalkLayout.setOnClickListener {
            if (!activity.mBinding.ivFCTalkCheckBox.isSelected) {
                NFOPrefCtl.getInstance().setHomeScreenType(4)
                update(4)
                FO4Log(this).SendA2SClickLog("SetHome", "SetHome_FCtalk",null)
            }
        }
    }

    /**
     * Exactly one box is selected when homeScreenType is 0 to 4; any other value, such as 5,
     * leaves all five cleared.
     */
    private fun update(homeScreenType: Int) {
        mBinding.ivSquadMakerCheckBox.isSelected = (0 == homeScreenType)
        mBinding.ivTimelineCheckBox.isSelected = (1 == homeScreenType)
        mBinding.ivMySquadCheckBox.isSelected = (2 == homeScreenType)
        mBinding.ivSubscribePlayerCheckBox.isSelected = (3 == homeScreenType)
        mBinding.ivFCTalkCheckBox.isSelected = (4 == homeScreenType)

        val intent = Intent().also {
            it.action = "com.callalin.fo4.action.ACTION_UPDATE_HOME_SCREEN_SETTING"
            // Limits delivery to receivers in this app's own package.
            it.setPackage(packageName)
        }
        sendBroadcast(intent)
    }
}
