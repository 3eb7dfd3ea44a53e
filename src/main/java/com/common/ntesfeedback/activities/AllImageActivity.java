/*
 * Lets the user browse device images in a grid and switch albums from a popup on the title bar's
 * right button. Each onResume reloads albums through AlbumHelper and rebuilds the grid with a new
 * ImageAdapter over selectedImages. onAlbumSelected later refills that same list in place and then
 * notifies the adapter. Send, preview, item clicks and image counts are handled by separate
 * listener classes that receive this activity, and the adapter is given the activity's handler. A
 * custom theme from FeedbackServiceImpl restyles the title bar, bottom bar and both buttons.
 */
package com.common.ntesfeedback.activities;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.common.ntesfeedback.R;
import com.common.ntesfeedback.publicservice.CustomThemeListener;
import com.common.ntesfeedback.publicserviceImpl.FeedbackServiceImpl;
import com.common.ntesfeedback.sendpicture.AlbumHelper;
import com.common.ntesfeedback.sendpicture.AlbumInfo;
import com.common.ntesfeedback.sendpicture.BitmapUtils;
import com.common.ntesfeedback.sendpicture.DropDownListener;
import com.common.ntesfeedback.sendpicture.ImageAdapter;
import com.common.ntesfeedback.sendpicture.ImageItem;
import com.common.ntesfeedback.sendpicture.LoadingDialog;
import com.common.ntesfeedback.sendpicture.PreviewDialog;

import java.util.List;

import plugin.feedback.LogUtil;

/**
 * Picks feedback images from a grid. The current pick lives in the static BitmapUtils.previewList:
 * sending keeps it, while back and destroy clear it.
 */
public class AllImageActivity extends BaseActivity implements
		DropDownListener {

	List<AlbumInfo> albums;
	GridView gridView;
	ImageAdapter imageAdapter;
	Button albumButton;
	Button sendButton;
	Button previewButton;
	private List<ImageItem> selectedImages;
	PreviewDialog previewDialog;
	LoadingDialog loadingDialog; 
	
	private boolean albumSelected = false;
	/**
	 * Index into albums of the album last picked from the popup; -1 together with albumSelected
	 * false means the grid shows all images.
	 */
	private int selectedAlbum = -1;
	/**
	 * Built around this activity and handed to each ImageAdapter that initGridView creates.
	 */
	Handler handler = new AllImageHandler(AllImageActivity.this);
	
	/**
	 * 未选择图片时给出提示，否则提交已选图片并关闭页面
	 */
	final void sendPictures(){
		if(BitmapUtils.previewList.size() <= 0){  
        	Toast.makeText(this, R.string.choose_one_pic, Toast.LENGTH_SHORT).show();
		}else{
			LogUtil.d("ImageGridActivity", "Bimp.previewList.size():" + BitmapUtils.previewList.size());
			// flushPictures has to run before finish, because onDestroy clears
			// BitmapUtils.previewList.
			FeedbackController.getInstance().flushPictures();
			finish();  
		}
	}
	
	
	
	/**
     * 重新加载专辑和图片数据
     */
	private void refreshImageData() {
		getRightButton().setVisibility(View.VISIBLE);
		AlbumHelper.getInstance().init(this.getApplicationContext());
		// Holds the album count from before the reload; the old selection is kept only when the
		// reload yields the same count.
		int rawAlbums = 0;
		if (albums != null){
			rawAlbums = albums.size();
			albums.clear();
		}
		AlbumHelper.getInstance().clear();  //清空专辑集合
		
		albums = AlbumHelper.getInstance().getAlbums(true);   //设置专辑
		// Example: with 3 albums before and after and selectedAlbum 1, album 1 is shown again. If
		// the reload returns 4 albums, the view falls back to all images, since index 1 may now
		// name a different album.
		if(albumSelected && selectedAlbum >= 0
				&& selectedAlbum < albums.size() && rawAlbums == albums.size()){  //专辑未变化时继续显示之前选择的专辑
			if(selectedImages != null)
				selectedImages.clear();             //清空图片集合,重新填充图片
			for(int i = 0; i < albums.get(selectedAlbum).images.size(); i++){
				// Inserting each image at index 0 reverses the album's order, so its last image
				// appears first; onAlbumSelected fills the list the same way.
				selectedImages.add(0,albums.get(selectedAlbum).images.get(i));       //取得对应位置和专辑图片集合.添加到显示图片集合
			}
			getRightButton().setText(albums.get(selectedAlbum).name);
		}else{
			if(selectedImages != null)
				selectedImages.clear();
			// The list object is replaced here rather than refilled, so the adapter must be
			// rebuilt afterwards to see it.
			selectedImages = AlbumHelper.getInstance().getAllImages(true);  //加载全部图片
			getRightButton().setText("所有图片");
		}
		if(selectedImages.size() <= 0){
			Toast.makeText(this, R.string.no_pic, Toast.LENGTH_SHORT).show();
		}
	}

	private void initGridView() {
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// A new adapter is bound on every resume, wrapping whatever list refreshImageData just
		// assigned to selectedImages.
		imageAdapter = new ImageAdapter(this, selectedImages, handler);
		gridView.setAdapter(imageAdapter);
		imageAdapter.setCountListener(new AllImageCountListener(this));  //设置增加图片数量监听器
		
		gridView.setOnItemClickListener(new AllImageItemClickListener(this));
		initAlbumButton();
		
	}

	private void initAlbumButton() {
		// This is the same title-bar button whose text refreshImageData and onAlbumSelected set to
		// the album name.
		albumButton = getRightButton();
		getTitleDivider().setVisibility(View.VISIBLE);
		albumButton.setOnClickListener(new AlbumPopupClickListener(this));  //显示专辑的弹窗
		setTitle("图片");
		setupLeftButton();
	}



	
	public void loadImages() {
		// Each call starts LoadImagesTask on a new background thread.
		new Thread(new LoadImagesTask(this)).start();  //在后台线程中执行
	}

	
	/**
	 * 专辑监听器
	 */
	@Override
	public void onAlbumSelected(int itemPosition, long itemId) {
		LogUtil.d("DropDownListenser", "itemPosition:" + itemPosition
				+ "-itemId-" + itemId);
		LogUtil.d("DropDownListenser", "imageDataList:"
				+ albums.get(itemPosition).images.size());

		// Recording the choice lets refreshImageData restore this album on the next resume.
		this.selectedAlbum = itemPosition;
		this.albumSelected = true;
		// The list is cleared and refilled in place because imageAdapter holds this same list
		// object.
		selectedImages.clear();
		for(int i = 0; i < albums.get(itemPosition).images.size(); i++){
			selectedImages.add(0,albums.get(itemPosition).images.get(i));
		}
		imageAdapter.notifyDataSetChanged();  //重新填充ui
		albumButton.setText(albums.get(itemPosition).name);
	}

	
	
	//========生命周期==========
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		// A recreated instance whose saved state had customTheme set finishes at once without
		// setting a layout. Android then goes straight to onDestroy and skips onResume, so the
		// views are never touched.
		if(savedInstanceState != null){
			customTheme = savedInstanceState.getBoolean("customTheme");
			if(customTheme){
				finish();
				return;
			}
		}
		
		setContentView(R.layout.activity_all_image);
		setTitle("图片");
		sendButton = (Button) findViewById(R.id.send_btn);
		sendButton.setText(R.string.send);
		sendButton.setOnClickListener(new SendClickListener(this));
		previewButton = (Button) findViewById(R.id.preview_btn);
		previewButton.setOnClickListener(new PreviewClickListener(this));

		// Each theme value is applied only when the listener returns non-null, so unset values
		// keep the layout's own look; the send button's parent is restyled as the bottom bar.
		CustomThemeListener customThemeListener = FeedbackServiceImpl.getInstance().getCustomThemeListener();
		if(customThemeListener != null){
			customTheme = true;
			
			if(customThemeListener.getTitleBarBackground() != null
					&& titleBarView != null){
				titleBarView.setBackgroundDrawable(
						customThemeListener.getTitleBarBackground());
			}
			if(sendButton.getParent() != null && customThemeListener.getBottomBarBackground() != null){
				((View)sendButton.getParent()).setBackgroundDrawable(
						customThemeListener.getBottomBarBackground());
			}
			if(customThemeListener.getBtnSendBackground() != null){
				sendButton.setBackgroundDrawable(
						customThemeListener.getBtnSendBackground());
			}
			if(customThemeListener.getBtnPreviewBackground() != null){
				previewButton.setBackgroundDrawable(
						customThemeListener.getBtnPreviewBackground());
			}
			if(customThemeListener.getBtnSendTextColor() != null){
				sendButton.setTextColor(customThemeListener.getBtnSendTextColor());
			}
			if(customThemeListener.getBtnPreviewTextColor() != null){
				previewButton.setTextColor(customThemeListener.getBtnPreviewTextColor());
			}
		}
	}

	
	@Override
	protected void onDestroy() {
		// This runs on every destroy, including the one after a send, so the pick must be consumed
		// before finish is called.
		BitmapUtils.previewList.clear();
		if (previewDialog != null) {
			previewDialog.dismiss();
		}
		super.onDestroy();
	}

	
	/**
	 * 返回键清空已选图片并关闭页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key so the superclass does not handle it as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BitmapUtils.previewList.clear();
			finish();
			return true;
		} else
			return super.onKeyDown(keyCode, event);

	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		if (loadingDialog != null)
			loadingDialog.dismiss();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Data is reloaded before the grid is rebuilt, because initGridView hands the current
		// selectedImages to the new adapter.
		refreshImageData();
		initGridView();
	}


}
