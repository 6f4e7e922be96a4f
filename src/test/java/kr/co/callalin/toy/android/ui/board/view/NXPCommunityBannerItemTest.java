/*
 * Checks under Robolectric that an NXPCommunityBannerItem inflated from its layout is laid out the
 * same way each time it is reused. setBanner is called twice on one view, as a list does when it
 * reuses a row. After an empty banner and then an image banner, the image must show full size with
 * nothing left over from the first call.
 */
package kr.co.callalin.toy.android.ui.board.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.callalin.npaccount.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import kr.co.callalin.npaccount.board.result.model.NXToyCommunityBanner;
import kr.co.callalin.npaccount.board.result.model.NXToyCommunityHome;

/** A banner row reused by the list shows each banner the same way, whatever it showed before. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NXPCommunityBannerItemTest {

    @Test
    public void aRowThatShowedAnEmptyBannerShowsAnImageBannerFullSize() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NXPCommunityBannerItem item = (NXPCommunityBannerItem) LayoutInflater.from(activity)
                .inflate(R.layout.nxp_community_banner_item, null, false);
        NXToyCommunityBanner image = new NXToyCommunityBanner();
        image.verticalImageUrl = "https://m.lounge-web.example/banners/winter.png";

        // A banner with no fields set goes first, so any size, scale type or background it leaves
        // on the row would fail the checks below.
        item.setBanner(new NXToyCommunityBanner(), Configuration.ORIENTATION_PORTRAIT,
                NXPCommunityBannerItem.BannerType.SubBanner, NXToyCommunityHome.NXToyCommunityHomeType.TYPE4);
        item.setBanner(image, Configuration.ORIENTATION_PORTRAIT,
                NXPCommunityBannerItem.BannerType.SubBanner, NXToyCommunityHome.NXToyCommunityHomeType.TYPE4);

        ImageView bannerImageView = item.findViewById(R.id.banner_image_view);
        // Full size means both sides MATCH_PARENT and centre-cropped, with no background left on
        // the item view itself.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, bannerImageView.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, bannerImageView.getLayoutParams().height);
        assertEquals(ImageView.ScaleType.CENTER_CROP, bannerImageView.getScaleType());
        assertNull(item.getBackground());
    }
}
