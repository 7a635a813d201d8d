/*
 * Shows the panel's LED items in a list and lets the user open, add, delete or reorder them by
 * editing LedProject's shared panel item list directly. listMode picks what the list does: 0 opens
 * a tapped item and sends the main slide layout to screen 0, 1 asks before deleting a tapped item,
 * and 2 shows move icons for reordering. showItem, showDeleteItem and showMoveItem set listMode
 * and the button bars, rebuild Thing rows from the panel and hand them to the one adapter, so a
 * change to the item list needs one of them afterwards to refresh the view. After adds, deletes
 * and finished moves, items are renamed 1..n by position.
 */
package com.example.zh_android.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zh_android.R;
import com.example.zh_android.shere.FontDownUrl;
import com.dalraro.control.LedItem;
import com.dalraro.control.LedProject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lists the panel's items in one of three modes, held in listMode. Each new instance
 * overwrites the static program field.
 */
public class ItemEditeProgram extends LinearLayout {
	String urlDownload = "http://www.led-vendor.example/ZH_WIFI_Config.xml";
	
	private ListView listItem;//显示节目列表
	private MyAdapter listItemAdapter;//列表填充适配器
	
	private List<Map<String, String>> data = new ArrayList<Map<String, String>>();
	private List<FontDownUrl> fontUrlList;
	private MyAdapter myAdapter;
	/**
	 * Row marked current in normal mode; it starts at -1, so no row is marked until a row is
	 * tapped or an item is added.
	 */
	private int currentItemIndex = -1;
	
	/**
	 * Assigned in the constructor, so it holds the most recently built instance.
	 */
	public static ItemEditeProgram program;
	private Button removeItem, addItem, moveOk;
	private LinearLayout linerMove;
	private LinearLayout linerEdit;
	private Context mContext;

	/**
	 * Static, so it is shared by all instances: 0 normal, 1 delete, 2 move.
	 */
	public static int listMode = 0;

	/**
	 * Kept in a field because the dialog's yes handler runs after the tap handler has returned.
	 */
	private int nowdeleteItemPosition = 0;
	private List<Thing> lists;
	private ImageButton imbtnReturn;

	public ItemEditeProgram(Context context, AttributeSet attrs) {
		super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.activity_item_edite_item, this,true);
        program=this;

        mContext = view.getContext();
        removeItem = (Button)view.findViewById(R.id.btn_edit_delete_all_item);
        addItem = (Button)view.findViewById(R.id.btn_edit_add_new_item);
        moveOk = (Button)view.findViewById(R.id.btn_move_ok);
        listItem = (ListView)view.findViewById(R.id.item_list); //显示节目列表
        linerMove = (LinearLayout)view.findViewById(R.id.liner_move);
        linerEdit = (LinearLayout)view.findViewById(R.id.liner_edit);
        listItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				 	if (listMode==1) {
				 		nowdeleteItemPosition=position;
						//提示是否删除
						AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
						// The prompt ends with the tapped item's name.
						builder.setMessage(getResources().getString(R.string.are_you_sure_you_want_to_delte_item)+LedProject.getInstance().getPanel().itemList.get(position).getItemName())
								.setCancelable(false)
								.setPositiveButton(getResources().getString(R.string._yes),new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										// At least one item must remain; with a single item only a
										// toast is shown and nothing is removed.
										if (LedProject.getInstance().getPanel().itemList.size()>1) {
											MainActivity.slideLayout.setmFirstLayout(false);
											//删除 
											LedProject.getInstance().getPanel().itemList.remove(nowdeleteItemPosition);
											// The last remaining item becomes current, whichever
											// one was removed. Example: items 1,2,3, delete 1; the
											// list is now the old 2 and 3, renamed 1 and 2, and
											// the old 3 is current.
											LedProject.getInstance().getPanel().setItem(LedProject.getInstance().getPanel().itemList.get(LedProject.getInstance().getPanel().itemList.size()-1));
											//重新排序
											for (int i = 0; i < LedProject.getInstance().getPanel().itemList.size(); i++) {
												LedProject.getInstance().getPanel().itemList.get(i).setItemName((i+1));
											}
											// Stays in delete mode and rebuilds the rows from the
											// shortened list.
											showDeleteItem();	
										}
										else {
											Toast.makeText(MainActivity.getInstance(), "至少保留一个节目！", Toast.LENGTH_SHORT).show();
										}
									}
								})
								.setNegativeButton(getResources().getString(R.string._no),new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});
						AlertDialog alert = builder.create();
						alert.show();
					}
				 	else if (listMode==0) {
				 		//切换屏幕
						LedProject.getInstance().getPanel().setItem(LedProject.getInstance().getPanel().itemList.get(position));
						// Recorded so getLists marks this row as current.
						currentItemIndex=position;
						MainActivity.slideLayout.snapToScreen(0, 1);
					}
			}
        });
        
        listItem.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				// Only normal mode can enter move mode; a long press in delete or move mode
				// changes nothing.
				if (listMode==0) {
					 showMoveItem();
				}
				return false;
			}
		});
        

        removeItem.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				MainActivity.slideLayout.setmFirstLayout(false);
				// Toggles between normal and delete mode; in move mode only the call above runs.
				if( listMode==1){
					showItem();
				}
				else if (listMode==0) {
					showDeleteItem();
				}
			}
        });

        addItem.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				LedItem item = new LedItem();
				// Provisional name; the loop below renames every item by position anyway.
				item.setItemName((LedProject.getInstance().getPanel().itemList.size()+1));
				LedProject.getInstance().getPanel().AddItem(item);
				//重新排序
				for (int i = 0; i < LedProject.getInstance().getPanel().itemList.size(); i++) {
					LedProject.getInstance().getPanel().itemList.get(i).setItemName((i+1));
				}
				//切换当前状态
				currentItemIndex=LedProject.getInstance().getPanel().itemList.size()-1;
				LedProject.getInstance().getPanel().setItem(LedProject.getInstance().getPanel().itemList.get(currentItemIndex));
				
				MainActivity.slideLayout.snapToScreen(0, 1);
			}
        });
        
        //移动结束按钮
        moveOk.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				//重新排序
				for (int i = 0; i < LedProject.getInstance().getPanel().itemList.size(); i++) {
					// Moves made through the adapter's update change only positions, so names are
					// fixed here once the user confirms.
					LedProject.getInstance().getPanel().itemList.get(i).setItemName((i+1));
				}
				showItem();
			}
        });
        
        linerMove.setVisibility(View.GONE);
        lists=getLists();
        // The adapter must be set before showItem, which casts getAdapter() to MyAdapter.
        listItem.setAdapter(new MyAdapter(mContext,lists));
        showItem();
	}
	public void showItem() {
		listMode=0;
		linerMove.setVisibility(View.GONE);
		linerEdit.setVisibility(View.VISIBLE);
		lists=getLists();
		MyAdapter ma=(MyAdapter) listItem.getAdapter();
		ma.setList(lists);
		ma.notifyDataSetChanged();
	}
	private void showDeleteItem() {
		linerMove.setVisibility(View.GONE);
		linerEdit.setVisibility(View.VISIBLE);
		listMode=1;
		((DragListView) listItem).setMoveState(0);
		lists=StartDeleteItem();
		MyAdapter ma=(MyAdapter) listItem.getAdapter();
		ma.setList(lists);
		ma.notifyDataSetChanged();
	}
	private void showMoveItem() {
		linerMove.setVisibility(View.VISIBLE);
		linerEdit.setVisibility(View.GONE);
		((DragListView) listItem).setMoveState(1);
		listMode=2;
		lists=StartMoveItem();
		MyAdapter ma=(MyAdapter) listItem.getAdapter();
		ma.setList(lists);
		ma.notifyDataSetChanged();
	}
	/**
	 * Builds normal-mode rows: title is a resource prefix plus the item name, text is cut to six
	 * characters, and the current flag comes from currentItemIndex.
	 */
	private List<Thing> getLists(){
		 List<Thing> lists=new ArrayList<Thing>();
		for (int i = 0; i < LedProject.getInstance().getPanel().itemList.size(); i++) {
			Thing thing=new Thing();
			LedItem item=LedProject.getInstance().getPanel().itemList.get(i);
			thing.setPicture(R.drawable.ic_pro);
			// The picture ends as -1, which getView treats as no icon.
			thing.setPicture(-1);
			thing.setTitle(getResources().getString(R.string.led_name_item)+String.valueOf(item.getItemName()));
			String tempStr=item.getText();
			// Item text must not be null. Example: "Welcome home" becomes "Welcom"; text of six
			// characters or fewer is kept whole.
			if (tempStr.length()>6) {
				tempStr=tempStr.substring(0, 6);
			}
			thing.setIntroduce(tempStr);
			if (currentItemIndex==i) {
				thing.setIsCurrent(true);
			}
			else {
				thing.setIsCurrent(false);
			}
			lists.add(thing);
		}
		return lists;
	}
	/**
	 * Delete-mode rows: as in getLists but with the delete icon, and the current flag comes from
	 * comparing ids with the panel's current item.
	 */
	private List<Thing> StartDeleteItem(){
		 List<Thing> lists=new ArrayList<Thing>();
		for (int i = 0; i < LedProject.getInstance().getPanel().itemList.size(); i++) {
			Thing thing=new Thing();
			LedItem item=LedProject.getInstance().getPanel().itemList.get(i);
			thing.setPicture(R.drawable.pro_delete);
			thing.setTitle(getResources().getString(R.string.led_name_item)+String.valueOf(item.getItemName()));
			String tempStr=item.getText();
			if (tempStr.length()>6) {
				tempStr=tempStr.substring(0, 6);
			}
			thing.setIntroduce(tempStr);
			if (item.getId()==LedProject.getInstance().getPanel().getItem().getId()) {
				thing.setIsCurrent(true);
			}
			else {
				thing.setIsCurrent(false);
			}
			lists.add(thing);
		}
		return lists;
	}
	/**
	 * Move-mode rows, built like delete-mode rows but with the move icon.
	 */
	private List<Thing> StartMoveItem(){
		 List<Thing> lists=new ArrayList<Thing>();
		for (int i = 0; i < LedProject.getInstance().getPanel().itemList.size(); i++) {
			Thing thing=new Thing();
			LedItem item=LedProject.getInstance().getPanel().itemList.get(i);
			thing.setPicture(R.drawable.button_move);
			thing.setTitle(getResources().getString(R.string.led_name_item)+String.valueOf(item.getItemName()));
			String tempStr=item.getText();
			if (tempStr.length()>6) {
				tempStr=tempStr.substring(0, 6);
			}
			thing.setIntroduce(tempStr);
			if (item.getId()==LedProject.getInstance().getPanel().getItem().getId()) {
				thing.setIsCurrent(true);
			}
			else {
				thing.setIsCurrent(false);
			}
			lists.add(thing);
		}
		return lists;
	}
	/**
	 * One instance serves all three modes; setList swaps its rows and callers then call
	 * notifyDataSetChanged. getCount needs a non-null list.
	 */
	public  class  MyAdapter  extends  BaseAdapter  {
		/**
		 * Reassigned on every getView call, so they refer only to the row drawn last.
		 */
		LinearLayout ll1;
		 ImageView img;
		 TextView tv1;
		 TextView tv2;
		private List<Thing> lists=null;
		private LayoutInflater layoutInflater;
		private Context context;
		MyAdapter(Context context){
			this.context=context;
			layoutInflater = LayoutInflater.from(this.context);
		}
		MyAdapter(Context context, List<Thing> lists){
			this.context=context;
			this.lists=lists;
			layoutInflater= LayoutInflater.from(this.context);
		}
		public void setList(List<Thing> lists) {
			this.lists = lists;
		}

		@Override
		public int getCount() {
			return this.lists.size();
		}
		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Position doubles as the row id.
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (lists != null) {
				if(convertView==null){
					// Recycled rows are reused; icon visibility is set on every call, so a reused
					// row does not keep a previous row's icon.
					convertView = layoutInflater.inflate(R.layout.add_item, null);
				}
				 ll1=(LinearLayout) convertView.findViewById(R.id.item_line_layout);
				 img=(ImageView)convertView.findViewById(R.id.img_drag_delete_icon);
				 tv1=(TextView) convertView.findViewById(R.id.txt_item_name);
				 tv2=(TextView) convertView.findViewById(R.id.txt_item_description);
				// -1 means no icon; any other value is decoded as a drawable resource.
				if (lists.get(position).getPicture()==-1) {
					img.setVisibility(View.GONE);
				}
				else {
					img.setVisibility(View.VISIBLE);
					img.setImageBitmap(BitmapFactory.decodeResource(getResources(), lists.get(position).getPicture()));
				}
				tv1.setText(lists.get(position).getTitle());
				tv2.setText(lists.get(position).getIntroduce());
				return(convertView);
			}
			else{
				return null;
			}
		}
		//将 pUpdate 位置的节目移动到 pTobe 位置
		public void update(int pUpdate,int pTobe){
			// Remove then insert, so pTobe indexes the list after removal. Example: [A,B,C,D] with
			// update(0,2) gives [B,C,A,D]. Names are not changed here.
			LedItem item=LedProject.getInstance().getPanel().itemList.get(pUpdate);
			LedProject.getInstance().getPanel().itemList.remove(pUpdate);
			LedProject.getInstance().getPanel().itemList.add(pTobe, item);
			// Rebuilds the rows from the new order and stays in move mode.
			showMoveItem();
		}
	}
	 /**
	  * Row model for MyAdapter; a picture of -1 hides the row's icon.
	  */
	 public class Thing {
		 private String title;
			private String Introduce;
			private int picture;
			private boolean isCurrent=false;
			public Thing(){
				
			}
			public Thing(String Title,String Introduce,int picture){
				this.title=Title;
				this.Introduce=Introduce;
				this.picture=picture;
			}
			public boolean getIsCurrent(){
				return isCurrent;
			}
			public void setIsCurrent(boolean pValue){
				isCurrent=pValue;
			}
			public String getTitle() {
				return title;
			}
			public void setTitle(String title) {
				this.title = title;
			}
			public String getIntroduce() {
				return Introduce;
			}
			public void setIntroduce(String introduce) {
				Introduce = introduce;
			}
			public int getPicture() {
				return picture;
			}
			public void setPicture(int picture) {
				this.picture = picture;
			}
	 }
}
