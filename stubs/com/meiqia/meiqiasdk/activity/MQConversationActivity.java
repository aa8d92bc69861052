// Stands for the Meiqia chat SDK's conversation screen: shows the client info it was given
// (the avatar through the image loader set on MQImage).
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meiqia.meiqiasdk.imageloader.MQImage;

import java.util.Map;

/**
 * This stub only lists the given client info as text and opens no chat, unlike the Meiqia SDK
 * screen, which runs a live customer-service conversation.
 */
public class MQConversationActivity extends Activity {
    public static final String CLIENT_INFO = "clientInfo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        addLine(root, "Customer service");
        Map<?, ?> info = (Map<?, ?>) getIntent().getSerializableExtra(CLIENT_INFO);
        if (info != null) {
            for (Map.Entry<?, ?> e : info.entrySet()) {
                addLine(root, e.getKey() + ": " + e.getValue());
            }
            if (info.get("avatar") != null && MQImage.getImageLoader() != null) {
                ImageView avatar = new ImageView(this);
                root.addView(avatar, 96, 96);
                MQImage.getImageLoader().displayImage(this, avatar, (String) info.get("avatar"), 0, 0, 96, 96, null);
            }
        }
        setContentView(root);
    }

    private void addLine(LinearLayout root, String text) {
        TextView line = new TextView(this);
        line.setText(text);
        line.setTextSize(18);
        root.addView(line);
    }
}
