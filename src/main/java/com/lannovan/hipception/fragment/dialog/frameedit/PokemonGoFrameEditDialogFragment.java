/*
 * Shows an AlertDialog for editing the name, CP and poke ball count that PokemonGoFrame holds
 * statically. onCreateDialog inflates the layout, and initInstances binds the three EditText
 * fields and fills them with the current values. OK writes the text back, storing 0 for any number
 * that fails to parse, then tells the target fragment if it implements
 * OKCancelDialogFragmentListener; Cancel only tells the target. The fragment is registered on
 * MainBus from onStart until onStop.
 */
package com.lannovan.hipception.fragment.dialog.frameedit;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.squareup.otto.Subscribe;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lannovan.hipception.R;
import com.lannovan.hipception.busevent.BusEventFragmentActivityResult;
import com.lannovan.hipception.fragment.dialog.listener.OKCancelDialogFragmentListener;
import com.lannovan.hipception.frame.PokemonGoFrame;
import com.lannovan.sharedlib.manager.bus.MainBus;

public class PokemonGoFrameEditDialogFragment extends DialogFragment {

    @Bind(R.id.editTextMonsterName)
    EditText editTextMonsterName;
    @Bind(R.id.editTextMonsterCP)
    EditText editTextMonsterCP;
    @Bind(R.id.editTextPokeBallCount)
    EditText editTextPokeBallCount;

    /**
     * Kept public and empty because Android re-creates fragments through it; create instances with
     * newInstance.
     */
    public PokemonGoFrameEditDialogFragment() {
        // Required empty public constructor
    }

    /**
     * Must run on the freshly inflated view before any field is read, since ButterKnife.bind is
     * what assigns the fields.
     */
    private void initInstances(View v) {
        ButterKnife.bind(this, v);

        editTextMonsterName.setText(PokemonGoFrame.getMonsterName());
        // Appending "" turns the int into text, so a CP of 150 shows as "150".
        editTextMonsterCP.setText(PokemonGoFrame.getMonsterCP() + "");
        editTextPokeBallCount.setText(PokemonGoFrame.getPokeBallCount() + "");
    }

    public static PokemonGoFrameEditDialogFragment newInstance() {
        PokemonGoFrameEditDialogFragment fragment = new PokemonGoFrameEditDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Otto delivers events here only while the fragment is registered, between onStart and onStop.
     */
    @Subscribe
    public void busEventReceived(BusEventFragmentActivityResult event) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Inflated with no parent because the AlertDialog owns the view once setView is called.
        View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_frame_pokemon_go_edit, null);
        initInstances(v);
        builder.setView(v);
        builder.setTitle(R.string.edit_pokemon_go_frame);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                PokemonGoFrame.setMonsterName(editTextMonsterName.getText().toString());
                try {
                    // Empty, non-numeric or out-of-range text such as "", "abc" or "3000000000"
                    // throws NumberFormatException and is stored as 0, while "-5" parses and is
                    // stored as -5.
                    PokemonGoFrame.setMonsterCP(Integer.parseInt(editTextMonsterCP.getText().toString()));
                } catch (NumberFormatException e) {
                    PokemonGoFrame.setMonsterCP(0);
                }
                try {
                    PokemonGoFrame.setPokeBallCount(Integer.parseInt(editTextPokeBallCount.getText().toString()));
                } catch (NumberFormatException e) {
                    PokemonGoFrame.setPokeBallCount(0);
                }

                // getTargetRequestCode is passed on so one listener can tell which of its dialogs
                // was answered.
                if (getTargetFragment() != null && getTargetFragment() instanceof OKCancelDialogFragmentListener) {
                    ((OKCancelDialogFragmentListener) getTargetFragment()).onPositiveClicked(getTargetRequestCode(), dialog, id);
                }
            }
        });
        // Cancel writes nothing back to PokemonGoFrame.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (getTargetFragment() != null && getTargetFragment() instanceof OKCancelDialogFragmentListener) {
                    ((OKCancelDialogFragmentListener) getTargetFragment()).onNegativeClicked(getTargetRequestCode(), dialog, id);
                }
            }
        });
        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        MainBus.getInstance().register(this);
        Dialog dialog = getDialog();
        // getDialog is null when the fragment is not shown as a dialog; otherwise the window
        // resizes for the soft keyboard so the fields stay visible.
        if (null != dialog)
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Pairs with the register call in onStart so the fragment gets no bus events while stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        MainBus.getInstance().unregister(this);
    }
}
