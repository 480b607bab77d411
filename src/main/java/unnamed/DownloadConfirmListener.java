/*
 * Handles the buttons of the dialog that DownloadRangeListener hands to
 * MushafFtpManager.showWifiDialog: the negative button only dismisses it, and the positive button
 * starts DownloadService with the prepared download Bundle.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.gardenix.android.almasahef.ui.activities.DownloadService;

	final class DownloadConfirmListener implements DialogInterface.OnClickListener {
		final DownloadRangeListener listener;
		final Bundle downloadArgs;

		DownloadConfirmListener(DownloadRangeListener rangeListener, Bundle args) {
			listener = rangeListener;
			downloadArgs = args;
		}

		/**
		 * Any other button index, such as a neutral button, does nothing.
		 */
		@Override public final void onClick(DialogInterface dialogInterface, int index) {
			switch (index) {
				case DialogInterface.BUTTON_NEGATIVE:
					dialogInterface.dismiss();
					break;
				case DialogInterface.BUTTON_POSITIVE:
					// The context and activity come from the fragment held by the range listener,
					// so that fragment must still be attached when the button is pressed.
					Intent intent = new Intent(listener.page.getContext(), DownloadService.class);
					intent.putExtras(downloadArgs);
					listener.page.getActivity().startService(intent);
					break;
			}
		}
	}
