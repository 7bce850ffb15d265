package cota.detail;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garberex.appcompat.toolbar.COUIToolbar;
import com.support.panel.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import cota.CommonUtil;
import cota.CotaInfoUtil;
import cota.CotaLog;
import panel.impl.PanelFragment;

/**
 * The version-detail sheet DownloadActivity's detail button opens: the carrier package's version,
 * download size, release date and upgrade notes, under the "details" title. It fills the panel
 * once the panel is ready; the info is read then, so an info update shows at the next opening.
 */
public class VersionDetailPanelFragment extends PanelFragment {

    public VersionDetailPanelFragment() {
    }

    @Override
    public void onPanelReady() {
        Context context = requireContext();
        COUIToolbar toolbar = fragmentView.findViewById(R.id.bottom_sheet_toolbar);
        // 2131820974: the detail button's own label ("details").
        toolbar.setTitle(context.getString(2131820974));

        // The panel's content area; its layout must make it a ViewGroup.
        ViewGroup container = fragmentView.findViewById(R.id.panel_container);
        LinearLayout details = new LinearLayout(context);
        details.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                context.getResources().getDisplayMetrics());
        details.setPadding(padding, 0, padding, padding);

        CotaInfoUtil.CotaInfo info = CotaInfoUtil.getCarrierInfo();
        if (CommonUtil.isInfoEmpty(info)) {
            CotaLog.logWarn("VersionDetailPanelFragment", "carrier info is empty, no details");
        } else {
            // The version name, else the bare version number.
            String version = TextUtils.isEmpty(info.cotaVersionName) ? info.newCotaVersion : info.cotaVersionName;
            addLine(details, version);
            // 2131820750: the download screen's size summary ("%s" is the formatted size).
            addLine(details, String.format(context.getString(2131820750), CommonUtil.getFormattedDownloadSize(context)));
            // requestTime is epoch milliseconds; 0 means the server gave none.
            if (info.requestTime > 0) {
                addLine(details, new SimpleDateFormat("yyyy/MM/dd").format(new Date(info.requestTime)));
            }
            addLine(details, info.upgradeString);
        }
        container.addView(details, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Adds one line of text; empty text adds nothing. */
    private static void addLine(LinearLayout details, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TextView line = new TextView(details.getContext());
        line.setText(text);
        line.setPadding(0, details.getPaddingLeft() / 3, 0, 0);
        details.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }
}
