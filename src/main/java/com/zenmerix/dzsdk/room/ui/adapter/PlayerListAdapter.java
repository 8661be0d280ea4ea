/*
 * Feeds the seat list to the room grid, one cell per seat. setPlayers swaps in a copy of the list
 * and refreshes. getView fills a recycled or new cell from its seat, labels the owner or a ready
 * player, and colors the cell by empty, online or offline. On click it lets the room owner confirm
 * kicking another occupied seat.
 */
package com.zenmerix.dzsdk.room.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenmerix.dzsdk.common.GameConfig;
import com.zenmerix.dzsdk.common.SDKFacade;
import com.zenmerix.dzsdk.room.bean.Player;

import java.util.ArrayList;
import java.util.List;

public final class PlayerListAdapter extends BaseAdapter {

    LayoutInflater inflater;
    Context context;
    List players;

    public PlayerListAdapter(Context context) {
        this.context = context;
        players = new ArrayList();
        inflater = LayoutInflater.from(context);
    }

    public final void setPlayers(List players) {
        if (players != null) {
            // Only the list itself is copied, so later changes to the caller's list need another
            // call, while the seat objects inside are shared. A null list is ignored and the old
            // seats stay.
            this.players = new ArrayList(players);
            notifyDataSetChanged();
        }
    }

    public int getCount() {
        return players.size();
    }

    public Object getItem(int position) {
        return players.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public View getView(int index, View view, ViewGroup parent) {
        final Player player = (Player) players.get(index);
        ViewHolder holder = null;
        // Cells are reused: the holder caches the child views on first inflation and is read back
        // from the tag afterwards.
        if (view == null) {
            view = inflater.inflate(GameConfig.getLayout("dzsdk_room_item"), parent, false);
            holder = new ViewHolder();
            holder.head = view.findViewById(GameConfig.getId("headIv"));
            holder.nickName = view.findViewById(GameConfig.getId("nickTv"));
            holder.voice = view.findViewById(GameConfig.getId("voiceIv"));
            holder.roomerTag = view.findViewById(GameConfig.getId("roomerTv"));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        Glide.with(context).load(player.head).fitCenter().into(holder.head);
        holder.nickName.setText(player.nickName);
        // The label and background are set on every bind, so a recycled cell never keeps an
        // earlier seat's state.
        holder.roomerTag.setText("");
        int bg;
        // Empty seats, with user id 0, get opaque white; occupied seats are colored by online
        // status.
        if (player.userId == 0) {
            bg = 0xFFFFFFFF;
        } else {
            // The owner label wins over the ready label when both apply.
            if (player.isRoomer) {
                holder.roomerTag.setText("房主");
            } else if (player.isReady) {
                holder.roomerTag.setText("已准备");
            }
            bg = player.isOnline ? 0xFFFF9966 : 0xFF999999;
        }
        view.setBackgroundColor(bg);

        // Only the room owner may kick other occupied seats.
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                // Three guards end the click: an empty seat, a viewer who is not the room owner,
                // and the owner's own seat.
                if (player.userId == 0) {
                    return;
                }
                if (SDKFacade.getInstance().getRoomState().getRoomerId() != SDKFacade.getInstance().getRoomState().getUserId()) {
                    return;
                }
                if (SDKFacade.getInstance().getRoomState().getRoomerId() == player.userId) {
                    return;
                }
                AlertDialog dialog = new AlertDialog.Builder(v.getContext()).create();
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Checked again at confirm time, so the local user is never kicked by
                        // their own tap.
                        if (player.userId != SDKFacade.getInstance().getRoomState().getUserId()) {
                            SDKFacade.getInstance().sendTick(player.userId);
                        }
                    }
                });
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dialog.setMessage(String.format("踢走 '%s' ？", player.nickName));

                dialog.show();
            }
        });

        return view;
    }

    final class ViewHolder {

        ImageView head;
        TextView nickName;
        ImageView voice;
        TextView roomerTag;
    }
}
