/*
 * Binds a list of string-keyed maps, one per recommended game, to rows inflated from a layout that
 * is looked up by name. The list is public, and the hosting activity fills and changes it. After a
 * change the activity calls notifyDataSetChanged, and getView redraws each row from the map's
 * current values. Each row's button text and progress visibility follow the map's download_status
 * entry. Changing that entry and notifying is how a row moves between its download states.
 */
package welteVan.extension;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import welteVan.server.RYS_Util;

import java.util.List;
import java.util.Map;

public class SmsPayGameListAdapter extends BaseAdapter{
	/**
	 * Public so the activity can append and edit rows directly; a null list makes getCount report
	 * zero rows.
	 */
	public List<Map<String,Object>> list;
	private LayoutInflater layoutInflater;
	private Context context;
	
	public SmsPayGameListAdapter(Context context,List<Map<String,Object>> list){
		this.context=context;
		layoutInflater = LayoutInflater.from( context );  
		this.list=list;
	}
	
	@Override
	public int getCount() {
		return list!=null?list.size():0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Each row is inflated once and its child views are cached in a ViewHolder stored as the
		// view's tag; recycled rows reuse the holder and skip the name-based resource id lookups.
		if(convertView==null)
		{
			vh = new ViewHolder();
			convertView = layoutInflater.inflate(SmsPayUtil.getLayoutResIDByName(context,"smspayrecommondcell"), null); 

			vh.recommondicon = (ImageView)convertView.findViewById(SmsPayUtil.getIdResIDByName(context,"recommondicon"));
			vh.game_name = (TextView)convertView.findViewById(SmsPayUtil.getIdResIDByName(context,"game_name"));
			vh.game_desc = (TextView)convertView.findViewById(SmsPayUtil.getIdResIDByName(context,"game_desc"));
			vh.apk_file_size = (TextView)convertView.findViewById(SmsPayUtil.getIdResIDByName(context,"apk_file_size"));
			vh.downloadProgressBar = (ProgressBar)convertView.findViewById(SmsPayUtil.getIdResIDByName(context,"downloadProgressBar"));
			vh.downloadProgressBar.setTag(position);
			vh.download_speed = (TextView)convertView.findViewById(SmsPayUtil.getIdResIDByName(context,"download_speed"));
			vh.download_btn = (Button)convertView.findViewById(SmsPayUtil.getIdResIDByName(context,"download_btn"));
			
			convertView.setTag(vh);
		}
		else
		{
			vh = (ViewHolder)convertView.getTag();
		}
             
		// Every bind rewrites the name, description, size and icon from this position's map, so a
		// recycled row does not keep the previous game's values in those fields.
		Map<String,Object> map=(Map<String, Object>) getItem(position);
		vh.game_name.setText((String) map.get("game_name"));
		vh.game_desc.setText((String) map.get("game_desc"));
		// Combines the type label returned by RYS_Util.getGameType for the Integer game_type with
		// the package size, separated by a vertical bar.
		vh.apk_file_size.setText(RYS_Util.getGameType((Integer)map.get("game_type"))+" | "+map.get("package_size"));
		// icon stays null until the activity's image download for this game finishes, so the row
		// shows no bitmap until then.
		vh.recommondicon.setImageBitmap((Bitmap)map.get("icon"));
		// download_status holds a DOWNLOADSTATUS constant, so identity comparison picks the
		// branch; only the started state shows the progress bar and speed, read from
		// download_progress and download_speed.
		if(map.get("download_status") == DOWNLOADSTATUS.DOWNLOAD_NONE){
			vh.download_btn.setText("下载");
			vh.downloadProgressBar.setVisibility(View.INVISIBLE);
			vh.download_speed.setVisibility(View.INVISIBLE);
		}
		else if(map.get("download_status") == DOWNLOADSTATUS.DOWNLOAD_STARTED){
			vh.download_btn.setText("下载中");
			vh.downloadProgressBar.setVisibility(View.VISIBLE);
			vh.download_speed.setVisibility(View.VISIBLE);
			vh.downloadProgressBar.setProgress((Integer)map.get("download_progress"));
			vh.download_speed.setText((String)map.get("download_speed"));
		}
		else if(map.get("download_status") == DOWNLOADSTATUS.DOWNLOAD_FINISHED){
			vh.download_btn.setText("安装");
			vh.downloadProgressBar.setVisibility(View.INVISIBLE);
			vh.download_speed.setVisibility(View.INVISIBLE);
		}else if (map.get("download_status") == DOWNLOADSTATUS.DOWNLOAD_INSTALLED) {
			vh.download_btn.setText("打开");
			vh.downloadProgressBar.setVisibility(View.INVISIBLE);
			vh.download_speed.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	
	/**
	 * Holds one row's child views so getView does not search the view hierarchy on every bind.
	 */
	private class ViewHolder 
	{
		
		TextView game_name;
        TextView game_desc ;
        TextView apk_file_size ;
        ImageView recommondicon ;
        ProgressBar downloadProgressBar ;
	    TextView download_speed;
        Button   download_btn;
	}

}
