package com.lannovan.hipception.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.lannovan.hipception.R;
import com.lannovan.hipception.activity.ImageManipulationActivity;

/**
 * Start screen. The user picks a photo from the gallery and the editor opens on it. No permission
 * is needed to pick; the editor asks for read access itself.
 */
public class MainFragment extends Fragment implements View.OnClickListener {

    private static final int REQUEST_CODE_PICK_PHOTO = 1;

    /** Views **/
    Button btnPickPhoto;

    public static MainFragment newInstance() {
        MainFragment fragment = new MainFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        initInstances(rootView);

        return rootView;
    }

    private void initInstances(View rootView) {
        btnPickPhoto = rootView.findViewById(R.id.btnPickPhoto);
        btnPickPhoto.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnPickPhoto) {
            Intent pickIntent = new Intent(Intent.ACTION_PICK);
            pickIntent.setType("image/*");
            // Started from the fragment, so the result comes back to onActivityResult here.
            startActivityForResult(pickIntent, REQUEST_CODE_PICK_PHOTO);
        }
    }

    /**
     * A picked photo opens the editor with its URI in EXTRA_STREAM. A cancelled pick changes
     * nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_PICK_PHOTO && resultCode == Activity.RESULT_OK
                && data != null && data.getData() != null) {
            Uri imageUri = data.getData();
            Intent intent = new Intent(getActivity(), ImageManipulationActivity.class);
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
            startActivity(intent);
        }
    }

}
