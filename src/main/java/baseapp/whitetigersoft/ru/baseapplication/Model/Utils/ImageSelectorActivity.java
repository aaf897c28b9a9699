/*
 * Builds a three-column grid of the image files found by walking the public Pictures and DCIM
 * folders, and keeps the chosen paths in selected. The intent may give the limit and a list to
 * start ticked. Each tap toggles a path under the limit rules and redraws the grid. The select
 * button returns the list only when it is non-empty.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Utils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import baseapp.whitetigersoft.ru.baseapplication.Model.BaseActivity.BaseActivity;
import baseapp.whitetigersoft.ru.baseapplication.R;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Gallery picker: shows the images in the device's pictures folders and returns the chosen
 * absolute paths in "selector_results", at most "selector_max_image_number" of them.
 */
public class ImageSelectorActivity extends BaseActivity {
    /**
     * Absolute paths of every .jpg, .jpeg or .png file found, sorted as strings once scanning
     * ends.
     */
    private final List<String> images = new ArrayList<>();
    /**
     * Paths ticked so far. It may start with entries from the caller that are not in images, and
     * those are returned too.
     */
    private ArrayList<String> selected = new ArrayList<>();
    /**
     * Selection limit; 1 when the intent gives none.
     */
    private int maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_selector);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setTitle("Выбор фото");
        maxCount = getIntent().getIntExtra("selector_max_image_number", 1);
        ArrayList<String> initial = getIntent().getStringArrayListExtra("selector_initial_selected_list");
        if (initial != null) {
            selected.addAll(initial);
        }
        // Both folders are scanned on the main thread before the grid is shown; a missing or
        // unreadable folder adds nothing.
        findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        // Sorting by full path groups files by folder and orders them alphabetically, not by date.
        Collections.sort(images);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view_images);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(new ImagesAdapter());
        findViewById(R.id.button_select_images).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing ticked, no result is set: the picker returns as a cancel does.
                if (!selected.isEmpty()) {
                    // Returns the very list this screen edited, under the key selector_results.
                    setResult(RESULT_OK, new Intent().putStringArrayListExtra("selector_results", selected));
                }
                finish();
            }
        });
    }

    /**
     * Depth-first walk that adds matching files and recurses into every subfolder. listFiles gives
     * null for a missing or unreadable folder, which ends that branch.
     */
    private void findImages(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Lower-casing lets IMG.JPG match as well as img.jpg.
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                findImages(file);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                images.add(file.getAbsolutePath());
            }
        }
    }

    private class ImagesAdapter extends RecyclerView.Adapter<ImageHolder> {
        @Override
        public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_selector, parent, false));
        }

        @Override
        public void onBindViewHolder(final ImageHolder holder, int position) {
            final String path = images.get(position);
            // Glide loads the thumbnail from the file asynchronously into the recycled view.
            Glide.with(ImageSelectorActivity.this).load(new File(path)).into(holder.imageView);
            // The check box only mirrors selected. It is set on every bind, so recycled holders
            // show the right state.
            holder.checkBox.setChecked(selected.contains(path));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A single pick replaces the choice; otherwise nothing is added past the limit.
                    if (selected.contains(path)) {
                        selected.remove(path);
                    } else if (maxCount == 1) {
                        selected.clear();
                        selected.add(path);
                    } else if (selected.size() < maxCount) {
                        selected.add(path);
                    }
                    // Rebinds every row, so the box of a path dropped by the single-pick swap is
                    // unticked too.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return images.size();
        }
    }

    /**
     * Keeps the two views each grid cell needs, so binding does not search the layout again.
     */
    private static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final CheckBox checkBox;

        ImageHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image_view_image);
            checkBox = (CheckBox) itemView.findViewById(R.id.check_box_selected);
        }
    }
}
