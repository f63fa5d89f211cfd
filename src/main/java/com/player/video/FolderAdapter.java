/*
 * Binds one RecyclerView row per video folder. Each row shows the folder's label and a count of
 * the .mp4 or .gif files directly inside it. A tap is handed to a FolderClickListener that carries
 * that file list. folderNames and folderPaths are parallel lists indexed by adapter position, and
 * the directory is rescanned on every bind. onCreateViewHolder also creates the AdPrefs that the
 * click listener reads, so a row can never be tapped before adCounter exists.
 */
package com.player.video;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.newxvideoplayer.xvideoplayertwo.R;

import java.io.File;
import java.util.ArrayList;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {

    ArrayList<String> folderNames = new ArrayList<>();
    ArrayList<String> folderPaths = new ArrayList<>();
    Context context;
    AdPrefs adCounter;

    public FolderAdapter(Context context, ArrayList<String> label, ArrayList<String> paths) {
        this.folderNames = label;
        this.folderPaths= paths;
        this.context=context;
    }

    /**
     * Scans only the direct children of parentDir, with no recursion. The suffix test is
     * case-sensitive, so a name ending in .MP4 is skipped. When listFiles returns null, because
     * the path is missing, is not a directory or cannot be read, the result is an empty list and
     * the row shows 0 videos.
     */
    public static ArrayList<File> listVideoFiles(final File parentDir) {
        Log.e("FILE",parentDir.getAbsolutePath());
        ArrayList<File> inFiles = new ArrayList<File>();
        File[] files = parentDir.listFiles();
        if (files!=null){
            for (File file : files) {

                if (file.getName().endsWith(".mp4")||file.getName().endsWith(".gif")) {
                    if (!inFiles.contains(file)) {
                        inFiles.add(file);

                    }
                    if (!inFiles.contains(file)) {
                        inFiles.add(file);

                    }
                }
            }
        }else {
            Log.e("FILES","NODATAFOUND");
        }
        return inFiles;


    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.folder_list_row, parent, false);
        // Recreated for each new holder. FolderClickListener reads adCounter on every tap, so it
        // has to be set here before any row exists.
        adCounter=new AdPrefs(context);
        return new FolderViewHolder(itemView);
    }
    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type, so a holder is only ever reused for the same row
        // and is never recycled across rows.
        return position;
    }
    //hold the reference to our item views
    public class FolderViewHolder extends RecyclerView.ViewHolder {



        public TextView folderName;
        public TextView videoCount;
        RelativeLayout folderContainer;

        public FolderViewHolder(View itemView) {
            super(itemView);

            folderName = itemView.findViewById(R.id.txt_name);
            videoCount = itemView.findViewById(R.id.txt_number);
            folderContainer=itemView.findViewById(R.id.video_folder);
        }
    }

    @Override
    public int getItemCount() {

        Log.e("SizeOfFolder", String.valueOf(folderNames.size()));
        // The count comes from folderNames alone, so folderPaths must be at least as long for
        // every row to be fully bound.
        return folderNames.size();
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {

            holder.folderName.setText(folderNames.get(position));
        // If folderPaths is shorter than folderNames, the exception is caught and logged. The row
        // then keeps its name but gets no count and no click listener.
        try{
            File file1=new File(String.valueOf(folderPaths.get(position)));
            ArrayList<File> fileList=listVideoFiles(file1);
            int file_size=fileList.size();

            holder.videoCount.setText(String.valueOf(file_size)+" videos");
            holder.folderContainer.setOnClickListener(new FolderClickListener(this,fileList,position));
        }catch (IndexOutOfBoundsException e){
            Log.e("FolderAdapter","Somgthing Wrong !!");
        }

    }

}
