/*
 * Reads the connection and the req_tag value from its intent. It loads that connection's archive
 * entries for the type from DatabaseHelper. Each entry becomes a name through
 * CategoryListFragment.nameOf, shown in a plain ArrayAdapter.
 */
package com.dorvobex.iptv.player.activities;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dorvobex.iptv.player.base.BaseActivity;
import com.dorvobex.iptv.player.database.DatabaseHelper;
import com.dorvobex.iptv.player.models.BaseModel;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.fc.assistechomega.R;

import java.util.ArrayList;
import java.util.List;

import app.player.core.lib.fragments.CategoryListFragment;

/** Lists the archived items of one media type ("req_tag") for the connection, by name. */
public class ArchiveActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_archive);
        ConnectionInfoModel connection = getIntent().getParcelableExtra("connectionInfoModel");
        String type = getIntent().getStringExtra("req_tag");
        List<String> names = new ArrayList<>();
        // Without a connection no lookup is made, and the list stays empty.
        if (connection != null) {
            for (BaseModel item : DatabaseHelper.getInstance(this).getArchiveList(connection.getUid(), type)) {
                names.add(CategoryListFragment.nameOf(item));
            }
        }
        ListView list = findViewById(R.id.list_archive);
        // The empty view replaces the list whenever the adapter has no rows.
        list.setEmptyView(findViewById(R.id.txt_archive_empty));
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }
}
