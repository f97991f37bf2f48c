/*
 * Runs a handwriting screen with two modes chosen by iswritingflag. In signature-board mode,
 * showView and fingerView build a list of line bitmaps. In free-writing mode, graffitiView records
 * DrawPath strokes. Each mode keeps three pages, indexed 0 to 2 through manyCurIndex and a
 * pageDatas map, and the arrow buttons store the live page in that map before loading the next
 * one. Saving hands both page maps to the HandSighManager singleton, renders the non-empty pages
 * into one JPEG under the device root "image/" folder, and reports its path. finish() also pushes
 * page data to the manager, and onCreate reloads it only when the intent sets "inherit".
 */
package com.zalmevel.platform;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zalmevel.platform.util.Action;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.HandSighManager;
import com.zalmevel.platform.util.TopMenuManager;
import com.zalmevel.platform.widget.FingerShowView;
import com.zalmevel.platform.widget.FingerView;
import com.zalmevel.platform.widget.GriffitiView;
import com.zalmevel.platform.widget.SaveDrawPath;
import com.talrilia.common.DrawPath;
import com.talrilia.imkit.widget.FingerMatrix;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import weaver.fw.com.WeaverApplication;
import com.talrilia.imkit.widget.AlertDialog;
import weaver.fw.com.weaverlibrary.R;

public class HandWritingActivity extends BaseActivity { 
	Intent mIntent=null;
	/*A画图*/
	public FingerView fingerView=null;
	/**
	 * Live line bitmaps of the current board page. The same list object is handed to showView and
	 * fingerView through setDataBitmaps, so undo, new-line and clear operate on it directly.
	 */
	private List<Bitmap> bitmaps= new ArrayList<Bitmap>();
	/*Paint 图像部分*/
	public boolean iswritingflag=false;//true 为自由书写模式，false 为签字板模式。
	public GriffitiView graffitiView=null;
	private View writingPalette, graffitiPalette;
	private ToggleButton paintWritingorGraffiti, eraserButton;//自由书写与橡皮按钮。
	private TextView paintSize, paintColor, paintUndo, paintClear, paintNextWrap;//画图的尺寸，画笔颜色，撤销，格式化，换行。
	private TextView paintWriting,paintWhiteBoard;
	private RadioGroup PaintColorGroup, paintSizeGroup;
	private LinearLayout layoutPaintSize, layoutPaintCorlor;//尺寸颜色的选择框
	private TextView paintEraser;
	
	private DisplayMetrics dm;
	private ImageView toleft,toright,btnSave;
	public List<DrawPath> mPathList;
	private TextView title;//标题：当前页码，如 1/3。
	private Bitmap mBitmap;
	private String savePath;
	private Bitmap savebitmap;
	// Handcolor
	private SharedPreferences preferences,sizepreferences,colorpreferences;
	
	private int screenWidth,screenHeight;

	public View btnBack;

	public static final int HandWriting_CODE = 100;
	protected ProgressDialog progressDialog;
	public FingerShowView showView;
	
	// Style
	private int currentColor = Color.BLACK; // Current pen color
	/**
	 * Written only by setTouchSizePanel, which maps a panel index 0 to 5 onto 1, 3, 5, 7, 9 or 11.
	 */
	private int currentSize = 1; // Current pen size
	private int currentPaintTool=0; // Current paint tool
	private Action curAction=null; // Current draw action
	private boolean eraserFlag=false;
	private String fileimagpath;
	private int paintWidth,paintHeight;
	/**
	 * Singleton that holds page maps, mode flag and color across activity instances. It is what
	 * onCreate reloads from and what save and finish write into.
	 */
	private HandSighManager sighHandManager=HandSighManager.getInstance();
	private boolean isFromFlow = false;         // 是否是从流程模板进入
	/**
	 * When false, onCreate wipes the view, HandSighManager and both SaveDrawPath stores, so the
	 * session starts blank.
	 */
	private boolean inherit = false;
	/**
	 * Set once the save button has copied both page maps into the manager, so finish() does not
	 * copy them again. It is reset to false when a save is aborted, which makes finish() copy them
	 * after all.
	 */
	private boolean hasDataPutToSignManager;
	private final int ClEAR_CODE = 1002;        // 不保存退出时的返回值
	/**
	 * Set to false only when the user declines to save and nothing was saved before; finish() then
	 * skips writing page maps back to the manager.
	 */
	private boolean isNeedSaved = true;         // 是否需要保存数据
	/**
	 * Derived at the end of onCreate from whether SaveDrawPath holds any paths of either kind. It
	 * decides whether declining to save also discards stored data.
	 */
	private boolean oldSavedAction = false;     // 之前是否有保存过得数据
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findViewById must run before the lines below, because they dereference showView and
		// fingerView.
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		setContentView(R.layout.handwriting);
		IsConversationTag = getIntent().getBooleanExtra("IsConversationTag", false);
		findViewById();
		
		// Restores board bitmaps from a saved-state bundle under the key "handbitmaps" when the
		// activity is being recreated.
		if(savedInstanceState != null){
			showView.setBitmaps(savedInstanceState.getParcelableArrayList("handbitmaps"));
		}
		
		if (showView!=null) {
			// showView shares the manager's page map object rather than a copy, and only page 0's
			// bitmaps are copied into the live list.
			if(sighHandManager.getMangPageDatas()!=null){
				showView.pageDatas = sighHandManager.getMangPageDatas();
				if (sighHandManager.getMangPageDatas().get(0)!=null) {
					bitmaps.addAll(sighHandManager.getMangPageDatas().get(0));
				}
			}
			showView.setDataBitmaps(bitmaps);
		}
		initView();
		// performClick runs the paint_writing branch of onClickListener, so the screen opens in
		// free-writing mode with iswritingflag already true.
		paintWriting.performClick();
		paintNextWrap.setVisibility(View.GONE);
		eraserButton.setVisibility(View.VISIBLE);
		
		// 获取是否有数据传递过来
		if(getIntent() != null){
		    isFromFlow = getIntent().getBooleanExtra("isFromFlow", false);
		    inherit = getIntent().getBooleanExtra("inherit", false);
		    // Because iswritingflag is true by this point, empty() takes its graffiti branch; the
		    // extra removeAll and SaveDrawPath clears cover the remaining stores.
		    if(!inherit){
		        empty();
		        HandSighManager.getInstance().removeAll();
		        SaveDrawPath.getInstantce().clearPaths();
		        SaveDrawPath.getInstantce().clearWrites();
		    }
		}
		
		// With both stores empty, oldSavedAction is false and a later "no" on the back dialog also
		// discards manager and SaveDrawPath data.
		if(SaveDrawPath.getInstantce().savePaths.size() == 0 && SaveDrawPath.getInstantce().savePathWrites.size() == 0){
		    oldSavedAction = false;
		}else{
		    oldSavedAction = true;
		}
	}

	/**
	 * Clears whichever mode is active: the board bitmaps through clearScreen, or the manager and
	 * graffiti strokes. Any exception is swallowed, so a failure here does not stop onCreate.
	 */
	private void empty() {
	    try {
	        if (!iswritingflag) {
	            clearScreen();
	        } else {
	            if (graffitiView != null) {
	                sighHandManager.removeAll();
	                graffitiView.emptyAll();
	            }
	        }
	    } catch (Exception e) {
	    }
	}

	/**
	 * Binds every view and applies theme colors from TopMenuManager. Each color call is wrapped on
	 * its own, so a bad or missing color (Color.parseColor throws on an unparsable string) only
	 * skips that one view.
	 */
	private void findViewById() {
		showView = findViewById(weaver.fw.com.weaverlibrary.R.id.showview);
		fingerView = findViewById(weaver.fw.com.weaverlibrary.R.id.fingerView);
		// Links fingerView to the display view so it can reach it directly.
		fingerView.showView = showView;
		

		writingPalette = findViewById(weaver.fw.com.weaverlibrary.R.id.palette_writing);
		graffitiPalette = findViewById(weaver.fw.com.weaverlibrary.R.id.palette_graffiti);

		graffitiView = findViewById(weaver.fw.com.weaverlibrary.R.id.graffitiView);
		eraserButton=findViewById(R.id.paint_eraser);
		
		title = findViewById(weaver.fw.com.weaverlibrary.R.id.title);
		try {
			title.setTextColor(TopMenuManager.getManager().getTitleColor());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		btnSave = findViewById(weaver.fw.com.weaverlibrary.R.id.save);
		try {
			btnSave.setColorFilter(Color.parseColor(TopMenuManager.getManager().getNav_btn_color()));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		btnBack = findViewById(weaver.fw.com.weaverlibrary.R.id.back);
		
	    TextView btnBackText = findViewById(weaver.fw.com.weaverlibrary.R.id.top_back_text);
	    ImageView btnBackImg = findViewById(weaver.fw.com.weaverlibrary.R.id.top_back_image);
	    try {
	    	btnBackText.setTextColor(Color.parseColor(TopMenuManager.getManager().getNav_btn_color()));
	    } catch (Exception e1) {
	    	e1.printStackTrace();
	    }
	    try {
	    	btnBackImg.setColorFilter(Color.parseColor(TopMenuManager.getManager().getNav_btn_color()));
	    } catch (Exception e1) {
	    	e1.printStackTrace();
	    }
	    
		paintSize = findViewById(weaver.fw.com.weaverlibrary.R.id.paint_size);
		paintColor = findViewById(weaver.fw.com.weaverlibrary.R.id.paint_color);
		paintUndo = findViewById(weaver.fw.com.weaverlibrary.R.id.paint_undo);
		paintClear = findViewById(weaver.fw.com.weaverlibrary.R.id.paint_clear);
		paintNextWrap= findViewById(weaver.fw.com.weaverlibrary.R.id.paint_nextwrap);
		// Handcolor
		preferences = getSharedPreferences("pen_size_color", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		
		PaintColorGroup = findViewById(R.id.select_pen_color);
		// The stored radio id defaults to color_1, which gives red (255, 0, 0). An id matching
		// none of the six leaves FingerMatrix.colorValue unchanged.
		int radioId = preferences.getInt("select_color_btn", R.id.color_1);
		if(radioId == R.id.color_1){
			FingerMatrix.colorValue = Color.rgb(255, 0, 0);
		}else if(radioId == R.id.color_2){
			FingerMatrix.colorValue = Color.rgb(255, 153, 0);
		}else if(radioId == R.id.color_3){
			FingerMatrix.colorValue = Color.rgb(255, 255, 0);
		}else if(radioId == R.id.color_4){
			FingerMatrix.colorValue = Color.rgb(0, 160, 0);
		}else if(radioId == R.id.color_5){
			FingerMatrix.colorValue = Color.rgb(0, 100, 200);
		}else if(radioId == R.id.color_6){
			FingerMatrix.colorValue = Color.rgb(0, 0, 0);
		}
		fingerView.setColor(FingerMatrix.colorValue);
		
		PaintColorGroup.setOnCheckedChangeListener(groupOnChangeListener);
		// The listener is attached before check, so if check changes the selection the listener
		// applies and persists the color again.
		PaintColorGroup.check(radioId);
		PaintColorGroup.setFocusable(true);

		paintSizeGroup = findViewById(R.id.select_pen_size);
		paintSizeGroup.setOnCheckedChangeListener(groupOnChangeListener);
		// Size has no separate restore step; the stored radio id (default size_4, pen size 21) is
		// applied through groupOnChangeListener when check changes the selection.
		paintSizeGroup.check(preferences.getInt("select_btn_size", R.id.size_4));
		layoutPaintSize= findViewById(R.id.pen_size);
		layoutPaintCorlor= findViewById(R.id.pen_color);
		
		paintWriting = findViewById(R.id.paint_writing);
		paintWhiteBoard=findViewById(R.id.paint_writeboard);
	}

	/**
	 * Refreshes the arrow images and the "n/3" title from the active view's manyCurIndex. Left is
	 * active above page 0 and right below page 2; for example, index 1 enables both and shows
	 * "2/3".
	 */
	public void updateTopArror() {
		if(iswritingflag){
			if (graffitiView.manyCurIndex>0) {
				toleft.setImageResource(R.drawable.left_do);
			}else{
				toleft.setImageResource(R.drawable.left_undo);
			}
			if (graffitiView.manyCurIndex<2) {
				toright.setImageResource(R.drawable.right_do);
			}else{
				toright.setImageResource(R.drawable.right_undo);
			}
			title.setText((graffitiView.manyCurIndex+1)+"/3");
		}else{
			if (showView.manyCurIndex>0) {
				toleft.setImageResource(R.drawable.left_do);
			}else{
				toleft.setImageResource(R.drawable.left_undo);
			}
			if (showView.manyCurIndex<2) {
				toright.setImageResource(R.drawable.right_do);
			}else{
				toright.setImageResource(R.drawable.right_undo);
			}
			title.setText((showView.manyCurIndex+1)+"/3");
		}
	}
	
	private void initView() {
		toleft = findViewById(R.id.toleft);
		toright = findViewById(R.id.toright);
		
			toleft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Pages back one step in the active mode. The current page's contents are
					// stored into pageDatas before the index is decremented, so nothing drawn on
					// this page is lost.
					if (iswritingflag? graffitiView.manyCurIndex>0:showView.manyCurIndex>0) {
						if(iswritingflag) {
							if (graffitiView.manyCurIndex>0) {
							// Reuses the page's stored list if there is one, otherwise a new list.
							// Its contents are then replaced with the live strokes.
							List<GriffitiView.DrawPath> drawPaths=graffitiView.pageDatas.get(graffitiView.manyCurIndex);
							if (drawPaths==null) {
								drawPaths=new ArrayList<GriffitiView.DrawPath>();
							}
							drawPaths.clear();
							drawPaths.addAll(graffitiView.mPaintList);
							graffitiView.pageDatas.put(graffitiView.manyCurIndex, drawPaths);
							graffitiView.mPaintList.clear();
							// The pre-decrement changes manyCurIndex before the lookup, so the get
							// returns the previous page and the view now points at it.
							List<GriffitiView.DrawPath> drawPathss = graffitiView.pageDatas.get(--graffitiView.manyCurIndex);
							if (drawPathss!=null) {
								graffitiView.mPaintList.addAll(drawPathss);
							}
							graffitiView.drawCurIndexPath(graffitiView.manyCurIndex);
							graffitiView.invalidate();
							}
						} else {
							if (showView.manyCurIndex>0) {
								// stopDraw is held true while the live bitmaps list is swapped and
								// released afterwards; isClickToBack is then set on showView.
								showView.stopDraw=true;
								List<Bitmap> bitmaps = showView.pageDatas.get(showView.manyCurIndex);
								if (bitmaps==null) {
									bitmaps=new ArrayList<Bitmap>();
								}
								bitmaps.clear();
								bitmaps.addAll(showView.bitmaps);
								showView.pageDatas.put(showView.manyCurIndex, bitmaps);
								showView.bitmaps.clear();
								List<Bitmap> newPageBitmaps = showView.pageDatas.get(--showView.manyCurIndex);
								if (newPageBitmaps!=null) {
									if (!newPageBitmaps.isEmpty())
									showView.bitmaps.addAll(newPageBitmaps);
								}
								
								showView.stopDraw=false;
								showView.isClickToBack=true;
							}
						}
						
					}
					updateTopArror();
				}
			});
			
			toright.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Mirror of the left arrow: stores the live page, pre-increments the index to
					// at most 2, and loads that page's strokes or bitmaps.
					if (iswritingflag?graffitiView.manyCurIndex<2:showView.manyCurIndex<2) {
						if(iswritingflag) {
							if (graffitiView.manyCurIndex<2) {
							List<GriffitiView.DrawPath> drawPaths = graffitiView.pageDatas.get(graffitiView.manyCurIndex);
							if (drawPaths==null) {
								drawPaths=new ArrayList<GriffitiView.DrawPath>();
							}
							drawPaths.clear();
							drawPaths.addAll(graffitiView.mPaintList);
							graffitiView.pageDatas.put(graffitiView.manyCurIndex, drawPaths);
							graffitiView.mPaintList.clear();
							List<GriffitiView.DrawPath> newPagePaths = graffitiView.pageDatas.get(++graffitiView.manyCurIndex);
							if (newPagePaths!=null) {
								graffitiView.mPaintList.addAll(newPagePaths);
							}
							graffitiView.drawCurIndexPath(graffitiView.manyCurIndex);
							graffitiView.invalidate();
							}
						} else {
							if (showView.manyCurIndex<2) {
								showView.stopDraw=true;
								List<Bitmap> bitmaps = showView.pageDatas.get(showView.manyCurIndex);
								if (bitmaps==null) {
									bitmaps=new ArrayList<Bitmap>();
								}
								bitmaps.clear();
								bitmaps.addAll(showView.bitmaps);
								showView.pageDatas.put(showView.manyCurIndex, bitmaps);
								showView.bitmaps.clear();
								List<Bitmap> newPageBitmaps = showView.pageDatas.get(++showView.manyCurIndex);
								if (newPageBitmaps!=null) {
									showView.bitmaps.addAll(newPageBitmaps);
								}
								
								showView.stopDraw=false;
							}
						}
					}
					updateTopArror();
				}

				
			});
		dm = new DisplayMetrics();
		// screenWidth is later used by jumpTonextWrap to size blank line bitmaps.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels; // 屏幕宽度
        screenHeight = dm.heightPixels; // 屏幕长度
        
        // Both views receive the same list instance, so bitmaps added by one are seen by the
        // other.
        showView.setDataBitmaps(bitmaps);
        fingerView.setDataBitmaps(bitmaps);
		

		// Touching either canvas hides any open size or color picker. Returning false leaves the
		// touch for the view's own drawing handling.
		graffitiView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (layoutPaintSize.isShown()) {
					layoutPaintSize.setVisibility(View.GONE);
				}
				if (layoutPaintCorlor.isShown()) {
					layoutPaintCorlor.setVisibility(View.GONE);
				}
				return false;
			}
		});

		fingerView.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (layoutPaintSize.isShown()) {
					layoutPaintSize.setVisibility(View.GONE);
				}
				if (layoutPaintCorlor.isShown()) {
					layoutPaintCorlor.setVisibility(View.GONE);
				}
				return false;
			}
			
		});
		
		paintSize.setOnClickListener(onClickListener);
		paintColor.setOnClickListener(onClickListener);
		paintUndo.setOnClickListener(onClickListener);
		paintClear.setOnClickListener(onClickListener);
		paintNextWrap.setOnClickListener(onClickListener);
		paintWriting.setOnClickListener(onClickListener);
		paintWhiteBoard.setOnClickListener(onClickListener);
		btnSave.setOnClickListener(onClickListener);
		btnBack.setOnClickListener(onClickListener);
		
		eraserButton.setOnCheckedChangeListener(toggleChangeListener);
		// When the manager remembers free-writing mode and holds content, the graffiti palette and
		// page arrows are restored. Either way, the final line writes the current mode back to the
		// manager.
		if (sighHandManager.isIswritingflag()
				&&!sighHandManager.isEmpty()) {
			updateTopArror();
			graffitiPalette.setVisibility(View.VISIBLE);
			writingPalette.setVisibility(View.GONE);
			paintWhiteBoard.setVisibility(View.VISIBLE);
			paintWriting.setVisibility(View.GONE);
			paintNextWrap.setVisibility(View.GONE);
			eraserButton.setVisibility(View.VISIBLE);
			iswritingflag=true;
		}
		sighHandManager.setIswritingflag(iswritingflag);
	}


	/**
	 * Single dispatcher for all toolbar and navigation buttons, chosen by view id.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.back) {
			    // In conversation mode, back leaves without the save prompt. Because the intent
			    // carries the extra, finish() then empties the manager while isNeedSaved is true.
			    if(IsConversationTag == true){
			        finish();
			        return;
			    }
			    AlertDialog dialog = new AlertDialog(HandWritingActivity.this).builder();
	          dialog.setCancelable(true);
	          dialog.setTitle(getString(R.string.prompt));
	          dialog.setMsg("是否保存当前签批内容？");
	          dialog.setPositiveButton(getString(R.string.save), new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	              // Choosing save runs the save button's handler, so both paths behave the same
	              // way.
	              btnSave.performClick();
	            }
	          });
	          dialog.setNegativeButton(getString(R.string.no), new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	              // Declining discards stored data only when the session started with none saved.
	              // The result code ClEAR_CODE is reported either way.
	              if(oldSavedAction == false){
	                  SaveDrawPath.getInstantce().clear();
	                  HandSighManager.getInstance().removeAll();
	                  isNeedSaved = false;
	              }
	              setResult(ClEAR_CODE);
	              finish();
	            }
	          });
	          dialog.show();
			} else if (v.getId() == R.id.save) {
				// 界面存储最后停留的界面
				try {
					// Stores the last visible page of both modes before rendering. The board page
					// is stored as a copy, so later changes to the live list do not alter it.
					graffitiView.pageDatas.put(graffitiView.manyCurIndex, graffitiView.mPaintList);

					sighHandManager.setGriffitiDatas(graffitiView.pageDatas);
					showView.pageDatas.put(showView.manyCurIndex, new ArrayList<Bitmap>(showView.bitmaps));
					sighHandManager.setMangPageDatas(showView.pageDatas);
					hasDataPutToSignManager = true;
				} catch (Exception e) {
					e.printStackTrace();
				}

				// If the manager reports no content, the activity returns RESULT_OK with no path.
				if (sighHandManager.isEmpty()) {
					setResult(RESULT_OK);
					finish();
				} else {
					File savedFile = null;
					sighHandManager.setIswritingflag(iswritingflag);
					if (!iswritingflag) {
						// When showView reports cannotDraw, the save is aborted with a failure
						// toast. The flag reset lets finish() still copy the page maps.
						if (showView.cannotDraw) {
							ActivityUtil.DisplayToast(
									HandWritingActivity.this,
									getResources().getString(R.string.save_failure) + ":"
									+ getResources().getString(R.string.out_of_words));
							hasDataPutToSignManager = false;
							return;
						} else {
							// isDrawCursor is switched off while the board is rendered to file and
							// restored afterwards.
							FingerShowView.isDrawCursor = false;
							savedFile = saveFingerView();
							FingerShowView.isDrawCursor = true;
						}
					} else {
						showView.stopDraw = true;
						savedFile = saveGraffiti();
					}
					// A conversation launch passes the file path through the "HandImgFilePath"
					// preference, lowercased, instead of the result intent.
					if (getIntent().hasExtra("IsConversationTag")&&savedFile!=null) {
						String file=savedFile.getAbsolutePath();
						WeaverApplication.mPref.edit().putString("HandImgFilePath",file.toLowerCase()).apply();
						finish();
						return;
					}
					// A null file finishes without setting any result.
					if (savedFile!=null) {
						Intent intent = new Intent();
						intent.putExtra("path", savedFile.getAbsolutePath());
				        setResult(RESULT_OK, intent);
					}
					finish();
				}
					
			} else if (v.getId() == R.id.paint_writing) {
				// Switches to free-writing mode and shows the graffiti palette. Unchecking the
				// eraser fires toggleChangeListener, which restores the pen color if the eraser
				// had been on.
				graffitiPalette.setVisibility(View.VISIBLE);
				writingPalette.setVisibility(View.GONE);
				paintWhiteBoard.setVisibility(View.VISIBLE);
				paintWriting.setVisibility(View.GONE);
				if (paintNextWrap.isShown()) {
					paintNextWrap.setVisibility(View.GONE);
					eraserButton.setVisibility(View.VISIBLE);
				}
				iswritingflag=true;
				sighHandManager.setIswritingflag(iswritingflag);
				eraserButton.setChecked(false);
				updateTopArror();
			} else if (v.getId() == R.id.paint_writeboard) {
				// The eraser sets the global pen color to white, so leaving free-writing with it
				// checked restores the saved color first.
				if (eraserButton.isChecked()) {
					setTouchColor();
				}
				if (paintWhiteBoard.isShown()) {
					paintWhiteBoard.setVisibility(View.GONE);
					paintWriting.setVisibility(View.VISIBLE);
				}
				if (eraserButton.isShown()) {
					eraserButton.setVisibility(View.GONE);
					paintNextWrap.setVisibility(View.VISIBLE);
				}
				graffitiPalette.setVisibility(View.GONE);
				writingPalette.setVisibility(View.VISIBLE);
				iswritingflag=false;
				sighHandManager.setIswritingflag(iswritingflag);
				updateTopArror();
			} else if (v.getId() == R.id.paint_size) {
				// Opening one picker always closes the other, and tapping the same button again
				// toggles it shut.
				layoutPaintCorlor.setVisibility(View.GONE);
				if (layoutPaintSize.isShown()) {
					layoutPaintSize.setVisibility(View.GONE);
				}else{
					layoutPaintSize.setVisibility(View.VISIBLE);
				}
			} else if (v.getId() == R.id.paint_color) {
				layoutPaintSize.setVisibility(View.GONE);
				if (layoutPaintCorlor.isShown()) {
					layoutPaintCorlor.setVisibility(View.GONE);
				}else{
					layoutPaintCorlor.setVisibility(View.VISIBLE);
				}
			} else if (v.getId() == R.id.paint_nextwrap) {
				jumpTonextWrap();
			} else if (v.getId() == R.id.paint_undo) {
				// In board mode, undo drops the last line bitmap from the shared live list. In
				// free-writing mode, it delegates to graffitiView.revocation.
				if (!iswritingflag) {
					if (bitmaps != null && bitmaps.size()>0) {
						bitmaps.remove(bitmaps.size()-1);
				}
				} else {
					graffitiView.isDrawEmpty();
					graffitiView.revocation();
				}
			} else if (v.getId() == R.id.paint_clear) {
				// Clears the SaveDrawPath store for the active mode, then wipes that mode's view
				// and history.
				if (iswritingflag) {
					SaveDrawPath.getInstantce().savePaths.clear();
					
				} else {
					SaveDrawPath.getInstantce().savePathWrites.clear();
				}
				if (!iswritingflag) {
					clearScreen();
				} else {
					if (graffitiView != null) {
						sighHandManager.removAllSingleHistory();
						graffitiView.emptyAll();
					}
				}
			}
			
		}
	};

	/**
	 * A checked eraser turns the global pen color white; unchecking restores the saved color
	 * through setTouchColor.
	 */
	private CompoundButton.OnCheckedChangeListener toggleChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (buttonView.getId() == R.id.paint_eraser) {
				if (isChecked) {
					graffitiView.isDrawEmpty();
					if(graffitiView != null){
						FingerMatrix.colorValue = Color.WHITE;
					}
				} else {
					setTouchColor();
				}
			} 
		}
	};
	

	
	/**
	 * Applies a color or size choice and persists both the radio id and its index (0 to 5).
	 * setTouchColor later reads the index, not the id. For example, checking size_3 stores
	 * position 2 and sets pen size 17.
	 */
	private RadioGroup.OnCheckedChangeListener groupOnChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			int position;
			if (group.getId() == R.id.select_pen_color) {
				position = 0;
				if(checkedId == R.id.color_1){
					FingerMatrix.colorValue = Color.rgb(255, 0, 0);
					position = 0;
				}else if(checkedId == R.id.color_2){
					FingerMatrix.colorValue = Color.rgb(255, 153, 0);
					position = 1;
				}else if(checkedId == R.id.color_3){
					FingerMatrix.colorValue = Color.rgb(255, 255, 0);
					position = 2;
				}else if(checkedId == R.id.color_4){
					FingerMatrix.colorValue = Color.rgb(0, 160, 0);
					position = 3;
				}else if(checkedId == R.id.color_5){
					FingerMatrix.colorValue = Color.rgb(0, 100, 200);
					position = 4;
				}else if(checkedId == R.id.color_6){
					FingerMatrix.colorValue = Color.rgb(0, 0, 0);
					position = 5;
				}
            // The color also goes to the manager and to fingerView; the size only goes to
            // fingerView, below.
            sighHandManager.setColor(FingerMatrix.colorValue);
            fingerView.setColor(FingerMatrix.colorValue);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt("select_color_btn", checkedId);
				editor.putInt("select_color", position);
				editor.commit();
			}else if (group.getId() == R.id.select_pen_size) {
				position = 0;
				if(checkedId == R.id.size_1){
					position = 0;
					FingerMatrix.penSizeValue = 11;
				}else if(checkedId == R.id.size_2){
					position = 1;
					FingerMatrix.penSizeValue = 14;
				}else if(checkedId == R.id.size_3){
					position = 2;
					FingerMatrix.penSizeValue = 17;
				}else if(checkedId == R.id.size_4){
					position = 3;
					FingerMatrix.penSizeValue = 21;
				}else if(checkedId == R.id.size_5){
					position = 4;
					FingerMatrix.penSizeValue = 24;
				}else if(checkedId == R.id.size_6){
					position = 5;
					FingerMatrix.penSizeValue = 27;
				}
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt("select_btn_size", checkedId);
				editor.putInt("select_size", position);
				editor.commit();                   
	            fingerView.setSize(FingerMatrix.penSizeValue);
			}
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return true;

	}


	@Override
	public void onBackPressed() {
		// Hardware back skips the save prompt and returns RESULT_CANCELED, but finish() still
		// copies page data into the manager.
		setResult(RESULT_CANCELED);
		finish();
	}
	private boolean IsConversationTag=false;
	
	
	@Override
	public void finish() {
		try {
			showView.stopDraw=true;
			if (isNeedSaved) {
				if (getIntent().hasExtra("IsConversationTag")) {
					sighHandManager.removeAll();
				}else {
					if (!hasDataPutToSignManager) {
						graffitiView.pageDatas.put(graffitiView.manyCurIndex, graffitiView.mPaintList);
						sighHandManager.setGriffitiDatas(graffitiView.pageDatas);
						// Unlike the save branch, the live bitmaps list itself is stored here, not
						// a copy.
						showView.pageDatas.put(showView.manyCurIndex, showView.bitmaps);
						sighHandManager.setMangPageDatas(showView.pageDatas);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * Renders each non-empty board page by loading its bitmaps into showView, calling loop(), and
	 * cropping getBitmap() to the content width and yLocation height. The crops are then stacked
	 * vertically into one image and written as a JPEG at quality 100. For example, pages 200 and
	 * 150 pixels high give a 350-pixel image, with the second page drawn at y=200.
	 */
	protected File saveFingerView() {
	  
	  FingerShowView.isDrawCursor = false;
	  
		Matrix mM = new Matrix();
		List currentPageBitmaps=new ArrayList();
		// The current page comes from a snapshot of the live list, while the other pages come from
		// pageDatas.
		currentPageBitmaps.addAll(showView.bitmaps);
		List<Bitmap> allbitmaps=new ArrayList<Bitmap>(3);
		
		int size=0;
		int wi=showView.getbitmapWidth();
		int hei=showView.getHeight();
		int pageSize =0;
		for (int i = 0; i < 3; i++) {
			List<Bitmap> mybitmap = null;
			if (i==showView.manyCurIndex) {
				mybitmap=currentPageBitmaps;
			}else{
				mybitmap=showView.pageDatas.get(i);
			}
			if (mybitmap!=null&&!mybitmap.isEmpty()) {
				showView.stopDraw=true;
				
				
				showView.bitmaps.clear();
				showView.bitmaps.addAll(mybitmap);
				showView.stopDraw=false;
			showView.loop();
			savebitmap = showView.getBitmap();
			int height = showView.getyLocation();
			// Clamping keeps the crop inside the rendered bitmap. wi carries over between pages,
			// so it can only shrink.
			wi =wi>savebitmap.getWidth()?savebitmap.getWidth():wi;
			height=height >savebitmap.getHeight()? savebitmap.getHeight():height;
			allbitmaps.add(Bitmap.createBitmap(savebitmap,0 , 0, wi,height, mM, true));
			size+=height;
		}
		}
		
		int saveWidth=showView.getbitmapWidth();
		// With zero or one rendered page, the height becomes showView's current yLocation. A
		// single line also narrows the width to xLocation.
		if (allbitmaps.size()<=1) {
			int lines = showView.getLines();
			if (lines > 1) {
				size = showView.getyLocation();
			}else{
				size = showView.getyLocation();
				saveWidth=showView.getxLocation();
			
			}
			
		}
		savebitmap = Bitmap.createBitmap(saveWidth, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(savebitmap);
		Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setStrokeWidth(3);
		for (Bitmap bitmap : allbitmaps) {
			canvas.drawBitmap(bitmap, 0, pageSize, paint);
			pageSize+=bitmap.getHeight();
		}
		
		File file=null;
		String originsavePath;
		if (savebitmap != null) {
			String sdpath = ActivityUtil.getDeviceRootPath() + "image/";
			FileOutputStream fos = null;
			try {
				 file = new File(sdpath);
				if (!file.exists()) {
					file.mkdirs();
				}
				originsavePath=file.getPath()+File.separator;
				// Conversation mode writes a timestamp-named file; otherwise the fixed name
				// "handwriting.jpg" is overwritten on each save.
				if (getIntent().hasExtra("IsConversationTag")) {
					originsavePath+=System.currentTimeMillis()+".jpg";
				}else{
					originsavePath+="handwriting.jpg";
				}
				
				file = new File(originsavePath);
				fos = new FileOutputStream(file);
				savebitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				savebitmap.recycle();
				fos.flush();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e2) {
						e2.printStackTrace();
					}
				}
				// Any failure while writing returns null, which the save branch treats as no file.
				return null;
			}
		
		}
		return file;
		
	}
	
	/** 保存当前组件中的图片 */
	private File saveGraffiti() {
		// Snapshots the live strokes into the current page first, so the page count below includes
		// them. With more than one non-empty page the result is a stacked image. Otherwise an
		// empty current page is replaced by the first non-empty stored page before cropping, and
		// null is returned when no pages are stored.
		List<GriffitiView.DrawPath> paths=new ArrayList<GriffitiView.DrawPath>();
		paths.addAll(graffitiView.mPaintList);
		graffitiView.pageDatas.put(graffitiView.manyCurIndex, paths);
		int nonEmptyPages=0;
		if (!graffitiView.pageDatas.isEmpty()) {
			for (int i = 0; i < 3; i++) {
				if (graffitiView.pageDatas.get(i) != null&&!graffitiView.pageDatas.get(i).isEmpty()) {
					nonEmptyPages++;
				}
			}
		}
		File file;
		if (nonEmptyPages>1) {
			file = saveManyGraffiti();
		} else {
			if (graffitiView.mPaintList==null||graffitiView.mPaintList.isEmpty()) {
				if (graffitiView.pageDatas.isEmpty()) {
					return null;
				}else{
					for (int i = 0; i < 3; i++) {
						if (graffitiView.pageDatas.get(i) != null&&!graffitiView.pageDatas.get(i).isEmpty()) {
							List<GriffitiView.DrawPath> drawPaths=graffitiView.pageDatas.get(i);
							graffitiView.mPaintList=drawPaths;
							graffitiView.invalidate();
							break;
						}
					}
				}
					
			}
			file = saveSingleGraffiti();
		}
		dismissProgrssDialog();
		return file;
	}
	
	
	/**
	 * For each non-empty page, loads its strokes into graffitiView, invalidates, reads the drawing
	 * cache and crops it. The crops are then stacked into one image the width of the view.
	 */
	private File saveManyGraffiti() {
		  List<Bitmap> mybmps=new ArrayList<Bitmap>();
			int size=0;
			for (int i = 0; i < 3; i++) {
				// 左右取组件边界，上下取笔迹范围并留出 10 像素边距
				float left = graffitiView.getLeft();
		        float right = graffitiView.getRight();
		        // top starts at the view's bottom edge so the loop can take the smallest stroke
		        // top. For example, strokes spanning y 40 to 300 crop y 30 to 310, giving 280
		        // rows.
		        float top = graffitiView.getBottom();
				List<GriffitiView.DrawPath> paths=graffitiView.pageDatas.get(i);
					if (paths==null||paths.isEmpty()) {
						continue;
					}
					graffitiView.mPaintList.clear();
	            graffitiView.mPaintList.addAll(paths);
	            graffitiView.invalidate();
		        float hd=0.0f;
				for (GriffitiView.DrawPath drawPath : paths) {
					Path path = drawPath.path;
					 RectF rect = new RectF();
				      path.computeBounds(rect, true);   
				      if (top>rect.top) {
						top=rect.top;
					}
				      if (hd<rect.bottom) {
				    	  hd=rect.bottom;
					}
				}
		        top = top - 10.0f;
		        float bottom=hd+10.0f;
		        graffitiView.setDrawingCacheEnabled(true);
		        Bitmap bitmap = graffitiView.getDrawingCache();
		        
		        top = top < 0 ? 0 : top;
		        bottom = bottom > bitmap.getHeight() ? bitmap.getHeight() : bottom;
		        mybmps.add(Bitmap.createBitmap(bitmap,(int)left, (int)top, (int)(right-left),(int) (bottom-top), new Matrix(), true));
		        // size accumulates page heights and becomes the height of the stacked image.
		        size+=(bottom-top);
			}

	
			savebitmap = Bitmap.createBitmap(graffitiView.getRight()-graffitiView.getLeft(), size, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(savebitmap);
			Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
			int pageSize=0;
			for (Bitmap bitmap : mybmps) {
				canvas.drawBitmap(bitmap, 0, pageSize, paint);
				pageSize+=bitmap.getHeight();
			}
	        File file=null;
	        String originsavePath;
	        if (savebitmap != null) {
						
			FileOutputStream fos = null;
			try {
				String sdpath = ActivityUtil.getDeviceRootPath() + "image/";
				file = new File(sdpath);
				if (!file.exists()) {
					file.mkdirs();
				}
				originsavePath=file.getPath()+File.separator;
				if (getIntent().hasExtra("IsConversationTag")) {
					originsavePath+=System.currentTimeMillis()+".jpg";
				}else{
					originsavePath+="handwriting.jpg"; 
				}
				
				file = new File(originsavePath);
				fos = new FileOutputStream(file);
				// Flow launches shrink the image with ActivityUtil.zoomBitmap at factor 0.25
				// before compressing.
				savebitmap=Bitmap.createScaledBitmap(savebitmap, savebitmap.getWidth(), savebitmap.getHeight(), true);
				if(isFromFlow) {//流程手写生成缩略图
					savebitmap = ActivityUtil.zoomBitmap(savebitmap, 0.25f);
				}
				savebitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				savebitmap.recycle();
				fos.flush();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e2) {
						e2.printStackTrace();
					}
				}
				return null;
			}
	        }
			return file;
		}
	

	/**
	 * Crops the drawing cache to the union of all stroke bounds plus 10 pixels of padding, clamped
	 * to the bitmap. For example, bounds 50, 80, 400, 220 become a 370 by 160 crop at (40, 70).
	 */
	private File saveSingleGraffiti() {
		float left = graffitiView.getRight();
		float top = graffitiView.getBottom();
		float xr=0,yb=0;
		graffitiView.setDrawingCacheEnabled(true);
        Bitmap bitmap = graffitiView.getDrawingCache();
		for (GriffitiView.DrawPath drawPath : graffitiView.getmPaintList()) {
			Path path = drawPath.path;
			 RectF rect = new RectF();
		      path.computeBounds(rect, true);   
		      if (left>rect.left) {
				left=rect.left;
			}
		      if (top>rect.top) {
				top=rect.top;
			}
		      if (xr<rect.right) {
				xr=rect.right;
			}
		      if (yb<rect.bottom) {
				yb=rect.bottom;
			}
		}
		left = left -10.0f;        	
		top = top -10.0f;
		float right = xr+10.0f;
		float bottom=yb+10.0f;
		left = left < 0 ? 0 : left;
		top = top < 0 ? 0 : top;
		right = right > bitmap.getWidth() ? bitmap.getWidth() : right;
		bottom = bottom > bitmap.getHeight() ? bitmap.getHeight() : bottom;
		paintWidth=(int)(right-left);
		paintHeight=(int)(bottom-top);
		// With no strokes, left stays at getRight() minus 10 while right becomes 10, so the width
		// is not positive and null is returned.
		if (paintWidth <= 0 || paintHeight <= 0) {
			return null;
		}
		bitmap=Bitmap.createBitmap(bitmap,(int)left, (int)top, paintWidth,paintHeight, new Matrix(), true);
		
		File file = new File(ActivityUtil.getDeviceRootPath() + "image/");
		if (!file.exists()) {
			file.mkdirs();
		}
		savePath = file.getPath() + File.separator;
		FileOutputStream fos = null;
		try {
			file = new File(savePath);
			if (!file.exists()) {
				file.mkdirs();
			}
			if (getIntent().hasExtra("IsConversationTag")) {
				// The chosen path is kept in fileimagpath, which saveThePicture reads.
				fileimagpath = savePath +System.currentTimeMillis()+".jpg";
			}else{
				fileimagpath = savePath + "handwriting.jpg"; 
			}
			file = new File(fileimagpath);
			if (!file.exists()) {
				file.createNewFile();
			}
			fos = new FileOutputStream(file);
			bitmap=Bitmap.createScaledBitmap(bitmap, paintWidth, paintHeight, true);
			if(isFromFlow) {//流程手写生成缩略图
				bitmap = ActivityUtil.zoomBitmap(bitmap, 0.25f);
			}
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			bitmap.recycle();
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
			return null;
		}
		
		return file;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		
	}
	
	/**
	 * Appends a blank, transparent bitmap 80 pixels high as a line break. It spans the screen
	 * width left after showView's xLocation when lines exist, otherwise the full width; for
	 * example, width 1080 and xLocation 600 give 480 by 80.
	 */
	protected void jumpTonextWrap() {
		if (bitmaps.size()!=0&&bitmaps!=null) {
			if (bitmaps != null) {
				mBitmap = Bitmap.createBitmap(screenWidth - showView.getxLocation(), 80, Bitmap.Config.ARGB_8888);
			}
		}else{
			 mBitmap = Bitmap.createBitmap(screenWidth, 80, Bitmap.Config.ARGB_8888);
		}
		bitmaps.add(mBitmap);
	}

	/**
	 * Empties the live list and the manager's board bitmaps. It does nothing when the list is
	 * already empty.
	 */
	protected void clearScreen() {
			if (bitmaps!=null&&bitmaps.size() > 0) {
				bitmaps.clear();
				HandSighManager.getInstance().removeAllMoreBitmap();//清除签字板全部
			}

	}

	/**
	 * Rebuilds the pen color from the stored "select_color" index using the same six colors as
	 * groupOnChangeListener, with red for an unknown index. It applies the color to fingerView and
	 * always returns 0.
	 */
	protected int setTouchColor() {
		int position=preferences.getInt("select_color", 0);
		switch (position) {
		case 0:
			FingerMatrix.colorValue = Color.rgb(255, 0, 0);
			break;
		case 1:
			FingerMatrix.colorValue = Color.rgb(255, 153, 0);
			break;
		case 2:
			FingerMatrix.colorValue = Color.rgb(255, 255, 0);
			break;
		case 3:
			FingerMatrix.colorValue = Color.rgb(0, 160, 0);
			break;
		case 4:
			FingerMatrix.colorValue = Color.rgb(0, 100, 200);
			break;
		case 5:
			FingerMatrix.colorValue = Color.rgb(0, 0, 0);
			break;
		default:
			FingerMatrix.colorValue = Color.rgb(255, 0, 0);
			break;
		}
		fingerView.setColor(FingerMatrix.colorValue);
		return 0;
	}

	/**
	 * Maps a size panel index onto currentSize; any index outside 0 to 5 falls back to 1.
	 */
	public void setTouchSizePanel(int position) {
		switch (position) {
		case 0:
			currentSize = 1;
			break;
		case 1:
			currentSize = 3;
			break;
		case 2:
			currentSize = 5;
			break;
		case 3:
			currentSize = 7;
			break;
		case 4:
			currentSize = 9;
			break;
		case 5:
			currentSize = 11;
			break;
		default:
			currentSize = 1;
			break;
		}
	}

	/**
	 * Same palette as setTouchColor, but it sets and returns currentColor; the default Color.RED
	 * equals index 0.
	 */
	public int setTouchColorPanel(int position) {
		switch (position) {
		case 0:
			currentColor = Color.rgb(255, 0, 0);
			break;
		case 1:
			currentColor = Color.rgb(255, 153, 0);
			break;
		case 2:
			currentColor = Color.rgb(255, 255, 0);
			break;
		case 3:
			currentColor = Color.rgb(0, 160, 0);
			break;
		case 4:
			currentColor = Color.rgb(0, 100, 200);
			break;
		case 5:
			currentColor = Color.rgb(0, 0, 0);
			break;
		default:
			currentColor = Color.RED;
			break;
		}
		return currentColor;
	}
	
	public void showProgrssDialog(String title, String text) {
		// Dismissing first ensures only one dialog is shown. The new one is indeterminate and not
		// cancelable.
		dismissProgrssDialog();
		progressDialog = ProgressDialog.show(this, title, text, true, false);
	}

	public void dismissProgrssDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
			progressDialog.dismiss();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Dismissing here keeps a still-showing dialog from outliving the activity's window.
		dismissProgrssDialog();
		super.onDestroy();
	}
	
	/** 缩放到指定宽高 */  
	 private Bitmap zoomBitmap(Bitmap bitmap,int width,int height){  
		 int w = bitmap.getWidth();  
		 int h = bitmap.getHeight();   
		 Matrix matrix = new Matrix();  
		 // The scale factors are target size over source size; for example, 200 by 100 to 100 by
		 // 100 gives 0.5 and 1.0.
		 float scaleWidht = ((float)width / w);  
		 float scaleHeight = ((float)height / h);  
		 matrix.postScale(scaleWidht, scaleHeight);   
		 return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);  
	}
	public String getNonRepeatRandom() {  
        // 固定生成两位随机数，如果不够两位则前面补零  
        Random random = new Random();  
        DecimalFormat df = new DecimalFormat("00");  
          
        // 获取年月日时分秒，并转成字符串  
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");  
        String str = sdf.format(new Date());  
          
        // 将两位随机数加入到时间字符串中，形成总长度为16位的随机数字符串  
        str += df.format(random.nextInt(100));  
          
        // The result is a 14-digit second-resolution timestamp plus two random digits, so two
        // calls in the same second differ only in the last two digits.
        return str;  
    } 
	/**
	 * 按指定尺寸采样加载图片
	 * @param path  图片路径
	 * @param width  图片宽度
	 * @param height  图片高度
	 */
    public Drawable resizeImage(String path, int width, int height) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first decode reads only the dimensions; the second decode, below, loads pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int outWidth = opts.outWidth;
        int outHeight = opts.outHeight;

        opts.inDither = false;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opts.inSampleSize = 1;

        if (outWidth != 0 && outHeight != 0 && width != 0 && height != 0) {
            // The sample size is the integer average of the width and height ratios; for example,
            // 2000 by 1500 to 500 by 500 gives (4 + 3) / 2 = 3. Results below 1 are treated as 1
            // by BitmapFactory.
            int sampleSize = (outWidth / width + outHeight / height) / 2;
            opts.inSampleSize = sampleSize;
        }
        opts.inJustDecodeBounds = false;

        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);

        return new BitmapDrawable(bitmap);
    }
	/** 保存图片到指定路径 */
	private void saveThePicture(Bitmap mBitmap) {
		// Writes to fileimagpath, which only saveSingleGraffiti sets.
		File file = new File(fileimagpath);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			if (mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
				fos.flush();
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 缩小图片
	 */
	private static Bitmap small(Bitmap bit) {
		Matrix m = new Matrix();
		m.postScale(0.3f, 0.3f); // 长和宽放大缩小的比例
		Bitmap resizeBmp;
		// Scales both sides to 30 percent; for example, 1000 by 500 becomes 300 by 150.
		resizeBmp = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight(), m, true);
		return resizeBmp;
	}
}
