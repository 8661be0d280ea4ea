/*
 * Shows the room as a dialog that acts both as the view for RoomPresenter and as a subscriber to
 * room events. The constructor builds the layout and wires each button to an SDK call or the
 * presenter. It then creates the presenter and loads the room. Server events arrive through the
 * event bus only while the window is attached and are forwarded to the presenter, which calls back
 * into the setters here. Dismissing clears the launcher's stored dialog, and detaching unregisters
 * and releases the presenter.
 */
package com.zenmerix.dzsdk.room.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.zenmerix.dzsdk.base.util.ToastUtils;
import com.zenmerix.dzsdk.common.GameConfig;
import com.zenmerix.dzsdk.common.SDKFacade;
import com.zenmerix.dzsdk.common.bean.RoomParams;
import com.zenmerix.dzsdk.net.event.GameReadyEvent;
import com.zenmerix.dzsdk.net.event.GameStartEvent;
import com.zenmerix.dzsdk.net.event.LeaveEvent;
import com.zenmerix.dzsdk.net.event.LoginEvent;
import com.zenmerix.dzsdk.net.event.RoomRefreshEvent;
import com.zenmerix.dzsdk.net.event.TickedEvent;
import com.zenmerix.dzsdk.room.RoomDialogLauncher;
import com.zenmerix.dzsdk.room.mvp.presenter.RoomPresenter;
import com.zenmerix.dzsdk.room.mvp.view.RoomView;
import com.zenmerix.dzsdk.room.ui.adapter.PlayerListAdapter;

import de.greenrobot.event.EventBus;

import java.util.List;

public final class RoomDialog extends Dialog implements RoomView {

    RoomPresenter presenter;

    TextView roomNumberText;
    CheckBox joinCheckBox;
    GridView playerGrid;
    PlayerListAdapter adapter;
    Button leaveButton;
    Button createButton;
    Button inviteButton;
    Button readyButton;
    Button startButton;

    public RoomDialog(Context context) {
        super(context, GameConfig.getStyle("dzsdk_dialog"));
        LayoutInflater inflater = LayoutInflater.from(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(GameConfig.getLayout("dzsdk_room_dialog"), null, false);
        setContentView(rootView);

        Window dialogWindow = getWindow();
        Display display = dialogWindow.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // The window takes 80% of the screen height and 90% of its width; on a 1920 by 1080 screen
        // that is 1536 by 972 pixels.
        layoutParams.height = (int) (display.getHeight() * 0.8);
        layoutParams.width = (int) (display.getWidth() * 0.9);
        dialogWindow.setAttributes(layoutParams);

        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dropping the launcher's reference makes the next show build a fresh dialog and
                // presenter.
                RoomDialogLauncher.clear();
            }
        });

        playerGrid = this.findViewById(GameConfig.getId("roomGv"));
        joinCheckBox = this.findViewById(GameConfig.getId("joinRoomCb"));
        leaveButton = this.findViewById(GameConfig.getId("leaveBtn"));
        createButton = this.findViewById(GameConfig.getId("createBtn"));
        roomNumberText = this.findViewById(GameConfig.getId("myRoomTv"));
        inviteButton = this.findViewById(GameConfig.getId("inviteBtn"));
        readyButton = this.findViewById(GameConfig.getId("readyBtn"));
        startButton = this.findViewById(GameConfig.getId("startBtn"));
        adapter = new PlayerListAdapter(this.getContext());
        playerGrid.setAdapter(adapter);
        // Create, leave and invite start disabled; the presenter sets them from room state during
        // loadRoom below.
        createButton.setEnabled(false);
        leaveButton.setEnabled(false);
        inviteButton.setEnabled(false);

        joinCheckBox.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                SDKFacade.getInstance().sendStopJoin();
                // Stopping joins is one-way here: after the first click the box no longer takes
                // clicks.
                joinCheckBox.setClickable(false);
            }
        });

        leaveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog alertDialog = new AlertDialog.Builder(v.getContext()).create();
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Leaving is sent only after the user confirms; the negative button just
                        // closes the prompt.
                        SDKFacade.getInstance().leaveRoom();
                    }
                });
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alertDialog.setMessage("确定离开房间？");
                alertDialog.show();
            }
        });
        createButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                presenter.createRoom();
            }
        });
        inviteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The room id comes from the tag that setRoomNumber stores, so it is the number
                // last shown.
                String roomId = String.valueOf(v.getTag());
                presenter.inviteFriend(roomId);
            }
        });

        readyButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                SDKFacade.getInstance().sendReady();
            }
        });

        startButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                SDKFacade.getInstance().sendStartGame();
            }
        });

        // The presenter is created last because loadRoom immediately calls the view setters, which
        // use the views found above. It also runs before any setParams call, so the first grid
        // uses the default count of 8.
        presenter = new RoomPresenter(this.getContext(), this);
        presenter.loadRoom();
    }

    /**
     * Changes the parameters that createRoom later sends; the seats already drawn are not redrawn.
     */
    public final void setParams(RoomParams params) {
        presenter.setParams(params);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering while attached means room events are handled only while the dialog is on
        // screen.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        // Unregistering comes before release, so no event reaches the presenter after its view is
        // cleared.
        presenter.release();
    }

    public void onEventMainThread(LoginEvent event){
    }

    public void onEventMainThread(final RoomRefreshEvent event){
        if (event.data != null) {
            presenter.updateRoom(event.data);
        }
    }

    /**
     * A kick is handled as the local user leaving, which makes the presenter close this dialog.
     */
    public void onEventMainThread(TickedEvent event){
        ToastUtils.showToast("你已被踢出房间");
        presenter.onPlayerLeave(GameConfig.getUserId());
    }

    public void onEventMainThread(LeaveEvent event){
        presenter.onPlayerLeave(event.userId);
    }

    /**
     * Reports the game start to the SDK callback and dismisses, which also clears the launcher.
     */
    public void onEventMainThread(GameStartEvent event){
        SDKFacade.getInstance().getCallback().onGameStart();
        this.dismiss();
    }

    /**
     * Marks the seat ready before passing the same user id on to the SDK callback.
     */
    public void onEventMainThread(GameReadyEvent event){
        presenter.setReady(event.userId);
        SDKFacade.getInstance().getCallback().onGameReady(event.userId);
    }

    public void updatePlayers(List players) {
        adapter.setPlayers(players);
    }

    public void setInviteEnabled(boolean enabled) {
        inviteButton.setEnabled(enabled);
    }

    public void setCreateEnabled(boolean enabled) {
        createButton.setEnabled(enabled);
    }

    public void setLeaveEnabled(boolean enabled) {
        leaveButton.setEnabled(enabled);
    }

    public void close() {
        this.dismiss();
    }

    /**
     * The number is kept as the invite button's tag for the invite click to read.
     */
    public void setRoomNumber(long number) {
        roomNumberText.setText(String.format("房号： %s", number));
        inviteButton.setTag(number);
    }

    /**
     * Start and the join box are enabled together, only for the room owner as decided in
     * updateRoom.
     */
    @Override
    public void setStartEnabled(boolean enabled) {
        joinCheckBox.setEnabled(enabled);
        startButton.setEnabled(enabled);
    }
}
