/*
 * Lets the user edit text passed in by the caller, add to it by holding a button for speech
 * recognition or by picking emoji from a grid, and then send it as a text message or hand it back.
 * onCreate reads the intent extras and a preference, builds the views in initView and then sets
 * the send mode in initSendType. The touch listener starts and stops the recognizer, whose
 * listener splices each result into the text at the cursor position captured when speech began.
 * The emoji grid, the voice panel and the soft keyboard are switched against each other through
 * iv_emoji's tag, setExtendLayoutVisiable and operationKeyboard. Every exit finishes with result
 * code 103.
 */
package com.talrilia.imkit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtil;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.utils.AndroidEmoji;
import com.talrilia.message.TextMessage;
import com.talrilia.voice.VoiceUtils;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.Rx2Utils.RxBindingUtils;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 所有语音输入写成页面
 */
public class MoreVoice2TextActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * image is the hold-to-talk button and image_volume is resized to show loudness. The tag on
	 * iv_emoji records which drawable it shows, and onClick uses that tag to choose what the next
	 * tap does.
	 */
	private ImageView image, image_volume, iv_to_voice, iv_emoji;

	private EditText et_input_layout;

	private GridView gridview;

	private TextView tv_send, voice_tv_send, back_text;

	/**
	 * oldInputText is the text snapshot taken when speech begins, and every recognition result is
	 * inserted into it. voice_result must not be null, because initView reads its length.
	 */
	private String targetId, voice_result, oldInputText;

	/**
	 * selectionStart is the cursor offset captured with oldInputText and is where results are
	 * inserted. The TextWatcher and the emoji click listener declare locals with the same name,
	 * which hide this field.
	 */
	private int selectionStart, image_volume_height, image_volume_with;

	/**
	 * When true, the keyboard's action key sends the message and voice_tv_send stays hidden.
	 */
	private boolean enter_send;

	private View voice_to_text_parent;

	/**
	 * 语音语义转文字
	 */
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
	private SpeechRecognizer speechRecognizer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_voice2txt_layout);
		Intent rcIntent = getIntent();
		targetId = rcIntent.getStringExtra("targetId");
		voice_result = rcIntent.getStringExtra("voice_result");
		// The preference key is prefixed with the server-and-user string, so each account keeps
		// its own setting, and it defaults to false.
		enter_send = WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "enter_send", false);
		initView();
		// Toggles the soft keyboard 500 ms after the view has been set up.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) et_input_layout.getContext().getSystemService(INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 500);
		// Must run after initView, because it uses et_input_layout and voice_tv_send, which are
		// assigned there.
		initSendType();
	}

	private void initSendType() {
		if (enter_send) {
			et_input_layout.setImeOptions(EditorInfo.IME_ACTION_SEND);
			voice_tv_send.setVisibility(View.GONE);
			et_input_layout.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					try {
						// IME_NULL is the action id delivered for the Enter key, so both the send
						// action and Enter can send. The event is consumed only when there is
						// text, otherwise false leaves it to default handling.
						if ((actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_NULL)) {
							if (StringUtil.isNotEmpty(et_input_layout.getText().toString()) && enter_send) {
								sendVoice2TextMessage();
								return true;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return false;
				}
			});
		} else {
			// Options 0 restore the default action key, and the visible send button becomes the
			// way to send.
			et_input_layout.setImeOptions(0);
			voice_tv_send.setVisibility(View.VISIBLE);
		}
	}

	private void initView() {
		image_volume_height = getResources().getDimensionPixelSize(R.dimen.image_volume_height);
		image_volume_with = getResources().getDimensionPixelSize(R.dimen.image_volume_with);
		et_input_layout = findViewById(R.id.et_input_layout);
		et_input_layout.setText(voice_result);
		// Places the cursor after the passed-in text.
		et_input_layout.setSelection(voice_result.length());
		iv_emoji = findViewById(R.id.iv_emoji);
		iv_emoji.setOnClickListener(this);
		iv_emoji.setImageResource(R.drawable.new_input_imogi);
		iv_emoji.setTag(R.drawable.new_input_imogi);
		iv_to_voice = findViewById(R.id.iv_to_voice);
		iv_to_voice.setOnClickListener(this);
		tv_send = findViewById(R.id.tv_send);
		tv_send.setVisibility(View.VISIBLE);
		image_volume = findViewById(R.id.image_volume);
		voice_tv_send = findViewById(R.id.voice_tv_send);
		// Both send buttons lead to sendVoice2TextMessage.
		RxBindingUtils.setViewClicks(voice_tv_send, 1, TimeUnit.SECONDS, new Consumer<Object>() {
			@Override
			public void accept(Object o) throws Exception {
				sendVoice2TextMessage();
			}
		});
		RxBindingUtils.setViewClicks(tv_send, 1, TimeUnit.SECONDS, new Consumer<Object>() {
			@Override
			public void accept(Object o) throws Exception {
				sendVoice2TextMessage();
			}
		});
		findViewById(R.id.iv_back).setOnClickListener(this);
		View voice_tip = findViewById(R.id.voice_tip);
		findViewById(R.id.iv_cancel).setVisibility(View.GONE);
		voice_tip.setVisibility(View.GONE);
		image = findViewById(R.id.image);
		image.setImageResource(R.drawable.new_input_voice_to_text);
		image.setOnTouchListener(ToTextVoiceTouchListener);
		back_text = findViewById(R.id.back_text);
		back_text.setText(LanguageUtil.getText(this, "voice_edit_content"));

		gridview = findViewById(R.id.gridview);
		voice_to_text_parent = findViewById(R.id.voice_to_text_parent);
		voice_to_text_parent.setOnClickListener(this);
		gridview.setOnItemClickListener(onItemClickListener);
		gridview.setAdapter(new EmojiAdapter(this));

		// When AndroidEmoji.isEmoji reports emoji in the text, the whole text is replaced by
		// AndroidEmoji.ensure. The watcher is removed around setText so the replacement does not
		// call it again, and the old selection is then restored.
		et_input_layout.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				if (AndroidEmoji.isEmoji(s.toString())) {
					int selectionStart = et_input_layout.getSelectionStart();
					int selectionEnd = et_input_layout.getSelectionEnd();
					et_input_layout.removeTextChangedListener(this);
					et_input_layout.setText(AndroidEmoji.ensure(s.toString()));
					et_input_layout.addTextChangedListener(this);
					et_input_layout.setSelection(selectionStart, selectionEnd);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		initVoice();

		/**
		 * 软键盘变化监听
		 */
		KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
			@Override
			public void onSoftInputChanged(int height) {
				// Visibility is read before any change so the branches below compare against the
				// state the keyboard event found.
				int voiceTVSendVisiable = voice_tv_send.getVisibility();
				if (enter_send) {
					// A height above zero means the keyboard is open.
					if (height > 0) {
						voice_tv_send.setVisibility(View.GONE);
					} else {
						//软键盘消失
						try {
							// With the keyboard closed in enter-send mode, the send button shows
							// only when there is text and the voice button is visible, which means
							// the voice panel is closed.
							if (StringUtil.isEmpty(et_input_layout.getText().toString())) {
								if (voiceTVSendVisiable == View.VISIBLE) {
									voice_tv_send.setVisibility(View.GONE);
								}
							} else {
								if (voiceTVSendVisiable == View.GONE) {
									if (iv_to_voice.getVisibility() == View.VISIBLE) {
										voice_tv_send.setVisibility(View.VISIBLE);
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				// Opening the keyboard while either panel is open collapses both panels and resets
				// the emoji icon, so the keyboard and a panel are not both on screen.
				if (height > 0 && (isVoice2TextViewShow() || isEmojiViewShow())) {
					setExtendLayoutVisiable(voice_to_text_parent, View.GONE, 150);
					setExtendLayoutVisiable(gridview, View.GONE, 150);
					iv_emoji.setImageResource(R.drawable.new_input_imogi);
					iv_emoji.setTag(R.drawable.new_input_imogi);
					if (iv_to_voice.getVisibility() != View.VISIBLE) {
						iv_to_voice.setVisibility(View.VISIBLE);
					}
					if (!enter_send) {
						if (voice_tv_send.getVisibility() != View.VISIBLE) {
							voice_tv_send.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		});

	}


	private boolean isVoice2TextViewShow() {
		return voice_to_text_parent.getVisibility() == View.VISIBLE;
	}

	private boolean isEmojiViewShow() {
		return gridview.getVisibility() == View.VISIBLE;
	}

	private void initVoice() {
		speechRecognizer = VoiceUtils.initIflytekVoice(this, speechRecognizer);
	}

	@Override
	public void onClick(View arg0) {
		int id = arg0.getId();
		if (id == R.id.iv_emoji) {
			if (voice_tv_send.getVisibility() != View.VISIBLE) {
				voice_tv_send.setVisibility(View.VISIBLE);
			}
			iv_to_voice.setVisibility(View.VISIBLE);
			// Every setImageResource on iv_emoji is paired with setTag of the same drawable id, so
			// the tag is always an Integer here.
			int resource = (Integer) iv_emoji.getTag();
			setExtendLayoutVisiable(voice_to_text_parent, View.GONE, 200);
			// When the tag is the emoji icon, the grid is closed. The keyboard hides at once and
			// the grid slides in after 200 ms. Otherwise the grid hides after 200 ms and the
			// keyboard reopens after 400 ms, once the grid is gone.
			if (R.drawable.new_input_imogi == resource) {
				iv_emoji.setImageResource(R.drawable.rc_ic_keyboard_selected);
				iv_emoji.setTag(R.drawable.rc_ic_keyboard_selected);
				operationKeyboard(View.GONE, 0);
				// show
				setExtendLayoutVisiable(gridview, View.VISIBLE, 200);
			} else {
				iv_emoji.setImageResource(R.drawable.new_input_imogi);
				iv_emoji.setTag(R.drawable.new_input_imogi);
				setExtendLayoutVisiable(gridview, View.GONE, 200);
				operationKeyboard(View.VISIBLE, 400);
			}
		} else if (id == R.id.iv_to_voice) {
			// Enters voice mode: it hides the send and voice buttons, shows the keyboard icon so
			// the next emoji tap reopens the keyboard, hides the keyboard and slides the voice
			// panel in.
			voice_tv_send.setVisibility(View.GONE);
			iv_to_voice.setVisibility(View.GONE);
			iv_emoji.setImageResource(R.drawable.rc_ic_keyboard_selected);
			iv_emoji.setTag(R.drawable.rc_ic_keyboard_selected);
			operationKeyboard(View.GONE, 0);
			setExtendLayoutVisiable(voice_to_text_parent, View.VISIBLE, 200);
		} else if (id == R.id.iv_back) {
			goBackMethod();
		}
	}


	// 语音语义操作
	private View.OnTouchListener ToTextVoiceTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			// Pressing starts recognition and hides tv_send until a final result arrives. Lifting
			// or cancelling stops it. Returning false lets the view's other handlers still see the
			// events.
			if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
				tv_send.setVisibility(View.GONE);
				if (speechRecognizer != null) {
					speechRecognizer.startListening(recognizerListener);
				}
			} else if (MotionEvent.ACTION_UP == motionEvent.getAction() || MotionEvent.ACTION_CANCEL == motionEvent.getAction()) {
				if (speechRecognizer != null && speechRecognizer.isListening()) {
					speechRecognizer.stopListening();
				}
			}
			return false;

		}
	};

	private RecognizerListener recognizerListener = new RecognizerListener() {
		@Override
		public void onVolumeChanged(int i, byte[] bytes) {
			ViewGroup.LayoutParams lparams = image_volume.getLayoutParams();
			// Height scales linearly with the level i so that 40 fills the full height. With
			// image_volume_height 200, i = 10 gives 50, and i = 2 gives 10, which is raised to the
			// floor of 200 / 10 = 20.
			lparams.height = image_volume_height * i / 40;
			if (lparams.height < image_volume_height / 10) {
				lparams.height = image_volume_height / 10;
			}
			lparams.width = image_volume_with;
			image_volume.setLayoutParams(lparams);
		}

		@Override
		public void onBeginOfSpeech() {
			// Snapshots the text and cursor, and clears mIatResults so results from the previous
			// session are not mixed in.
			oldInputText = null;
			oldInputText = et_input_layout.getText().toString();
			selectionStart = et_input_layout.getSelectionStart();
			if (mIatResults == null) {
				mIatResults = new LinkedHashMap<String, String>();
			}
			mIatResults.clear();
			try {
				image_volume.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onEndOfSpeech() {
			if (speechRecognizer != null && speechRecognizer.isListening()) {
				speechRecognizer.stopListening();
			}
			try {
				if (image_volume.getAnimation() != null) {
					image_volume.clearAnimation();
				}
				image_volume.setVisibility(View.INVISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onResult(RecognizerResult recognizerResult, boolean b) {
			// The text is rebuilt from oldInputText on every callback, not from the current field.
			// With oldInputText "ab", selectionStart 1 and sb "XY", the field becomes "aXYb" and
			// the cursor moves to 3.
			StringBuffer sb = VoiceUtils.setIflytekRecognizerResult(recognizerResult, mIatResults);
			StringBuilder nowInputText = new StringBuilder(oldInputText);
			nowInputText.insert(selectionStart, sb.toString());
			et_input_layout.setText(nowInputText.toString());
			et_input_layout.setSelection(selectionStart + sb.length());
			// b marks the last result, which brings back the send button and hides the volume bar.
			if (b) {
				try {
					tv_send.setVisibility(View.VISIBLE);
					image_volume.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onEvent(int i, int i1, int i2, Bundle bundle) {

		}

		@Override
		public void onError(SpeechError speechError) {
			// Only error code 10118 stops the recognizer explicitly. Every error hides the volume
			// indicator.
			if (speechError.getErrorCode() == 10118) {
				if (speechRecognizer != null && speechRecognizer.isListening()) {
					speechRecognizer.stopListening();
				}
			}
			try {
				image_volume.setVisibility(View.INVISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};


	// 发送消息
	private void sendVoice2TextMessage() {
		// Non-empty text is sent as a TextMessage to targetId, using the conversation type derived
		// from that id. Empty text shows a toast instead. Both paths set result 103 without the
		// "result" extra and finish.
		Editable text = et_input_layout.getText();
		if (text != null && StringUtil.isNotEmpty(text.toString())) {
			TextMessage textMessage = new TextMessage(text.toString());
			RongIM.getInstance().sendMessage(MessageUtils.getConversationTypeById(targetId), targetId, textMessage, null, null, null);
			setResult(103);
			finish();
		} else {
			ActivityUtil.DisplayToast(this, LanguageUtil.getText(this, "not_send_empty"));
			setResult(103);
			finish();
		}
	}


	/**
	 * 发送表情的gridview
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Character.toChars yields one char, or two for a code point that needs a surrogate
			// pair. The chars are inserted at the cursor, and the insert also passes through the
			// TextWatcher.
			char[] emoji = Character.toChars(AndroidEmoji.getEmojiList().get(position).getCode());
			SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
			spannableStringBuilder.append(Character.toString(emoji[0]));
			for (int i = 1; i < emoji.length; i++) {
				spannableStringBuilder.append(Character.toString(emoji[i]));
			}
			int selectionStart = et_input_layout.getSelectionStart();
			et_input_layout.getText().insert(selectionStart, spannableStringBuilder);
		}
	};

	/**
	 * Rows come from AndroidEmoji.getEmojiList, the same list onItemClickListener indexes, so a
	 * grid position maps straight to an emoji code.
	 */
	class EmojiAdapter extends BaseAdapter {
		private Context mContext;

		public EmojiAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			return AndroidEmoji.getEmojiList().size();
		}

		public Object getItem(int position) {
			return AndroidEmoji.getEmojiList().get(position).getRes();
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A recycled convertView is reused, and only its image is replaced.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.rc_emoji_item, null);
			}
			ImageView imageView = convertView.findViewById(R.id.rc_emoji_item);
			imageView.setImageResource(AndroidEmoji.getEmojiList().get(position).getRes());
			return convertView;
		}
	}


	/**
	 * Both animations are built on first use, and their duration is the delay passed at that time.
	 * If the keyboard listener hides a panel first at 150 ms, later hides passed 200 ms still run
	 * for 150 ms.
	 */
	private TranslateAnimation showAnimation, hidnAnimation;

	private void setExtendLayoutVisiable(final View extendLayoutView, int visibility, long delayMillis) {
		if (extendLayoutView != null) {
			// Despite its name, childCount holds the view's current visibility. A call that finds
			// the view already in the requested state does nothing.
			int childCount = extendLayoutView.getVisibility();
			if (visibility == View.VISIBLE) {
				if (childCount != View.VISIBLE) {
					if (showAnimation == null) {
						// The show animation slides the view up from one of its own heights below.
						// The hide animation slides it down by its own height after it is set to
						// GONE.
						showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
						showAnimation.setDuration(delayMillis);
					}
					// Both the visibility change and the animation start run delayMillis after the
					// call, on the view's message queue.
					extendLayoutView.postDelayed(new Runnable() {
						@Override
						public void run() {
							extendLayoutView.setVisibility(View.VISIBLE);
							extendLayoutView.startAnimation(showAnimation);
						}
					}, delayMillis);
				}
			} else {
				if (childCount != View.GONE) {
					if (hidnAnimation == null) {
						hidnAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
						hidnAnimation.setDuration(delayMillis);
					}
					extendLayoutView.postDelayed(new Runnable() {

						@Override
						public void run() {
							extendLayoutView.setVisibility(View.GONE);
							extendLayoutView.startAnimation(hidnAnimation);
						}
					}, delayMillis);
				}
			}
		}
	}


	/**
	 * @param operation     是隐藏显示
	 * @param timeDelay     延时
	 */
	private void operationKeyboard(final int operation, long timeDelay) {
		// Acts only when the keyboard state differs from the one requested. A delay of 0 acts
		// immediately, and any other delay posts the change.
		if (operation == View.GONE) {
			if (KeyboardUtils.isSoftInputVisible(this)) {
				if (timeDelay != 0) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							KeyboardUtils.hideSoftInput(MoreVoice2TextActivity.this);
						}
					}, timeDelay);
				} else {
					KeyboardUtils.hideSoftInput(this);
				}
			}
		} else if (operation == View.VISIBLE) {
			if (!KeyboardUtils.isSoftInputVisible(this)) {
				if (timeDelay != 0) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							KeyboardUtils.showSoftInput(MoreVoice2TextActivity.this);
						}
					}, timeDelay);
				} else {
					KeyboardUtils.showSoftInput(this);
				}
			}
		}
	}

	/**
	 * Returns the current text under "result" with code 103, so the caller gets the edited text
	 * back without it being sent.
	 */
	private void goBackMethod() {
		Intent intent = new Intent();
		intent.putExtra("result", et_input_layout.getText().toString());
		setResult(103, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		// While the keyboard is open, back only closes it, and a second back leaves the screen.
		if (KeyboardUtils.isSoftInputVisible(this)) {
			KeyboardUtils.hideSoftInput(this);
		} else {
			goBackMethod();
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels, destroys and clears the recognizer, so the null checks in the touch and result
		// paths skip it from then on.
		if (speechRecognizer != null) {
			speechRecognizer.cancel();
			speechRecognizer.destroy();
			speechRecognizer = null;
		}
		super.onDestroy();
	}
}
