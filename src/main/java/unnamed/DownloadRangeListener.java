/*
 * Handles the download button on a gap page. It packs the fragment's mushaf name and id, the shelf
 * index read from the reading activity, and the sura number list into a Bundle. It then shows the
 * Wi-Fi dialog, whose confirm button starts the download with that Bundle.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.gardenix.android.almasahef.ui.activities.ReadingPageActivity;

import java.util.ArrayList;

final class DownloadRangeListener implements View.OnClickListener {
    final PageFragment page;
    final ArrayList suraNumbers;

    DownloadRangeListener(PageFragment fragment, ArrayList suras) {
        this.page = fragment;
        this.suraNumbers = suras;
    }

    @Override
    public final void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("arg_download_all", false);
        bundle.putString("arg_mushaf_name", this.page.mushafName);
        bundle.putInt("arg_mushaf_id", this.page.mushafId);
        // The cast requires the fragment's host activity to be a ReadingPageActivity.
        bundle.putInt("selected book index from shelf fragment", ReadingPageActivity.getMushafShelfId((ReadingPageActivity) this.page.getActivity()));
        bundle.putIntegerArrayList("arg_download_list", this.suraNumbers);
        bundle.putInt("arg_download_activity_type", 3002);
        MushafFtpManager.showWifiDialog(this.page.getActivity(), new DownloadConfirmListener(this, bundle));
        // The result is set as soon as the dialog is shown, before the user answers it.
        this.page.getActivity().setResult(110);
    }
}
