/*
 * Renders a question and its options into an asset HTML template and talks to that page's script
 * in both directions. buildOptions or buildJudgeOptions, together with setQuestion, store HTML
 * fragments and the type. The no-argument init() then formats them into the template and loads the
 * result. The page calls back through the "android" bridge for image taps, chosen options and
 * height reports. showAnswer and setEditable call page functions after short delays.
 */
package com.belrefen.tiku.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.belrefen.common.util.Dimens;
import com.belrefen.common.util.Logger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 提供用户作答和结果展示的练习题
 * 
 */
public class QuestionWebView extends QuestionBaseWebView {

	/**
	 * Both methods are called on the UI thread, through post.
	 */
	public interface OnWebClickListener {
		void onOptionSelected2( QuestionWebView view , String option );

		void onImageClick( QuestionWebView view , String imageUrl );
	}

	private class JsBridge {

		/**
		 * Bridge methods run off the UI thread, so the listener call is posted back to it.
		 */
		@JavascriptInterface
		public void onImgClick( String url ) {

			if ( webClickListener == null || TextUtils.isEmpty( url ) )
				return;

			// For example, "//h/a.png" gets "http:" in front, while "/a.png" and "a.png" both
			// become baseUrl + "/a.png". Anything starting with "http" is left as is.
			if ( !url.startsWith( "http" ) ) {
				url = url.startsWith( "//" ) ? "http:" + url
						: ( url.startsWith( "/" ) ? baseUrl + url : baseUrl
								+ '/' + url );
			}
			final String imageUrl = url;
			post( new Runnable() {

				@Override
				public void run() {
					webClickListener.onImageClick( QuestionWebView.this ,
							imageUrl );
				}
			} );
		}

		@JavascriptInterface
		public void onOptionSelected( String option ) {
			// The answer is stored even with no listener, so getUserAnswer sees it. The runnable
			// reads the field when it runs, so it delivers the newest selection.
			userAnswer = option;
			if ( webClickListener != null ) {
				post( new Runnable() {

					@Override
					public void run() {
						webClickListener.onOptionSelected2(
								QuestionWebView.this , userAnswer );
					}
				} );
			}
		}
	}

	private class QuestionChromeClient extends WebChromeClient {

		@Override
		public boolean onConsoleMessage( ConsoleMessage consoleMessage ) {
			Logger.info( consoleMessage.message() );
			return super.onConsoleMessage( consoleMessage );
		}
	}

	private class QuestionWebViewClient extends WebViewClient {

		@Override
		public void onLoadResource( WebView view , String url ) {
			// URLs with this prefix carry a height report from the page and are not passed on. The
			// height gets Dimens.density * 12 added and is then scaled by displayMetrics.density.
			// For example, 300 with both densities at 2 gives (300 + 24) * 2 = 648 px. A parse
			// failure is printed and the size is left unchanged.
			if ( url.startsWith( "cpa://" ) ) {
				try {
					Map<String , String> o = parseQuery( url );
					int v = (int) ( Integer.valueOf( o.get( "height" ) ) + Dimens.density * 12 );
					view.setLayoutParams( new LinearLayout.LayoutParams(
							displayMetrics.widthPixels ,
							(int) ( v * displayMetrics.density ) ) );
				} catch ( Exception e ) {
					e.printStackTrace();
				}
				return;
			}

			super.onLoadResource( view , url );
		}

		@Override
		public void onPageFinished( WebView view , String url ) {
			// Asks the page for its height, which comes back through onLoadResource. It then
			// reapplies the editable flag, because each load starts a fresh page.
			loadUrl( "javascript:getDocumentHeightToApp();" );
			Logger.error( "view height==" + view.getHeight() );
			loadUrl( "javascript: setEditable(" + ( editable ? 1 : 0 ) + ");" );
		}

		@Override
		public boolean shouldOverrideUrlLoading(
				WebView view , String url ) {
			// Returning true blocks every navigation, so links in the content never leave the
			// page.
			return true;
		}

	}

	/**
	 * buildOptions looks letters up here by position, so it supports at most 12 options.
	 */
	public static final String optionLetters[] = { "A", "B", "C", "D", "E",
			"F", "G", "H", "I", "J", "K", "L" };

	public static final String judgeTexts[] = { "对", "错" };

	private int questionType;

	private OnWebClickListener webClickListener;

	private DisplayMetrics displayMetrics;

	private String optionsHtml = "";
	private String userAnswer;

	private boolean editable;

	protected boolean loaded = false;

	public QuestionWebView( Context context ) {
		super( context );
		init( context );
	}

	public QuestionWebView( Context context , AttributeSet attrs ) {
		super( context , attrs );
		init( context );
	}

	public QuestionWebView( Context context , AttributeSet attrs , int defStyle ) {
		super( context , attrs , defStyle );
		init( context );
	}

	public QuestionWebView buildJudgeOptions( boolean editable , int[] answer ) {
		// Type 3 is the judge layout. answer needs at least two entries.
		return buildOptions( 3 , editable , null ,
				answer );
	}

	public QuestionWebView buildOptions( int questionType , boolean editable , List<String> options ,
			int[] answer ) {

		this.questionType = questionType;
		this.editable = editable;

		StringBuffer html = new StringBuffer();
		// The placeholders are, in order: the single or multi class, the state class, the val
		// attribute, the label and the option text.
		String itemTemplate = "<div class=\"%1$s\"><span class=\"option %2$s\" val=\"%3$s\">%4$s</span> <span class=\"answer\">%5$s</span></div>";

		if ( questionType == 3 ) {
			html.append( String.format( itemTemplate , "single" ,
					answerStateClass( answer[0] ) , "1" , "√" , judgeTexts[0] ) );
			html.append( "\n" );
			html.append( String.format( itemTemplate , "single" ,
					answerStateClass( answer[1] ) , "0" , "×" , judgeTexts[1] ) );
			html.append( "\n" );
		} else if ( options != null ) {
			String optionName;
			// The loop is bounded by both answer.length and options.size(), whichever is smaller.
			for ( int i = 0 , len = answer.length ; i < len ; i++ ) {
				if ( options.size() <= i )
					break;
				optionName = options.get( i );
				// Type 1 uses the single-choice class and every other type uses multi.
				String useSel = questionType == 1 ? "single" : "multi";
				String option = optionLetters[i];

				html.append( String.format( itemTemplate , useSel ,
						answerStateClass( answer[i] ) , option , option ,
						optionName ) );
				html.append( "\n" );
			}
		}

		optionsHtml = html.toString();
		return this;
	}

	/**
	 * Maps state codes to CSS classes. Any other code, including 0, gives "default".
	 */
	private String answerStateClass( int state ) {
		switch ( state ) {
			case 1:
				return "right";
			case 2:
				return "wrong";
			case 3:
				return "uright";
			case -1:
				return "selected";
		}
		return "default";
	}

	/**
	 * 
	 * 调用该方法需要题目和选项都有值。
	 */
	public void init() {
		post( new Runnable() {

			@Override
			public void run() {
				// For types 4, 5 and 6 every "<hr />" is removed. The template's first two %s take
				// the question and the options. Any other percent sign must be written as %%, or
				// format throws.
				String templateTemp = template;
				if ( ( questionType == 5 || questionType == 4 || questionType == 6 )
						&& template.contains( "<hr />" ) ) {
					templateTemp = template.replace( "<hr />" , "" );
				}
				String content = String.format( templateTemp , question ,
						optionsHtml );
				// Posted, so the fields are read when the runnable runs rather than when init() is
				// called.
				loadContent( content );
			}
		} );

	}

	protected void init( Context context ) {
		setWebViewClient( new QuestionWebViewClient() );
		setWebChromeClient( new QuestionChromeClient() );
		// Makes JsBridge reachable from page script as "android".
		addJavascriptInterface( new JsBridge() , "android" );
		displayMetrics = getResources().getDisplayMetrics();
		WebSettings ws = getSettings();
		ws.setJavaScriptEnabled( true );
		ws.setDefaultTextEncodingName( "UTF-8" );
		ws.setLayoutAlgorithm( WebSettings.LayoutAlgorithm.SINGLE_COLUMN );
		ws.setUseWideViewPort( true );
		ws.setLoadWithOverviewMode( true );

		InputStream in;
		try {
			in = context.getAssets().open( "template/template.html" );
			BufferedReader bufr = new BufferedReader(
					new InputStreamReader( in ) );
			String row;
			StringBuffer buffer = new StringBuffer();
			while ( null != ( row = bufr.readLine() ) ) {
				buffer.append( row );
				buffer.append( "\n" );
			}
			template = buffer.toString();
		} catch ( Exception e ) {
			Logger.info( "----web---error---" );
			e.printStackTrace();
		}
	}

	public void showAnswer( final int[] answer ) {
		// For example, {1,2} becomes setAnswer([1,2,]). A null or empty array sends nothing.
		if ( answer != null && answer.length > 0 ) {
			StringBuffer b = new StringBuffer();
			b.append( '[' );
			for ( int ans : answer ) {
				b.append( ans );
				b.append( ',' );
			}
			b.append( ']' );

			final StringBuffer answer2 = b;
			postDelayed( new Runnable() {

				@Override
				public void run() {
					loadUrl( "javascript: setAnswer(" + answer2.toString()
							+ ");" );
				}
			} , 100 );
		}
	}

	private Map<String , String> parseQuery( String url )
			throws UnsupportedEncodingException {
		// Splits after the first "?" and decodes each key and value as UTF-8. A repeated key keeps
		// its latest value. For example, "x?height=300&a=b" gives {height=300, a=b}.
		int p = url.indexOf( "?" );
		Map<String , String> query = new LinkedHashMap<String , String>();
		String q1 = url.substring( p + 1 );
		String kk;
		String vv;
		int q;
		for ( String s1 : q1.split( "&" ) ) {
			q = s1.indexOf( "=" );
			kk = URLDecoder.decode( s1.substring( 0 , q ) , "UTF-8" );
			vv = URLDecoder.decode( s1.substring( q + 1 ) , "UTF-8" );
			query.put( kk , vv );
		}

		return query;
	}

	/**
	 * 设置题干内容
	 * 
	 * @param question
	 * @return QuestionWebView
	 */
	public QuestionWebView setQuestion( String question ) {
		this.question = question;
		return this;
	}

	public String getUserAnswer() {
		// Gives "" instead of null before any selection.
		if ( TextUtils.isEmpty( userAnswer ) )
			return "";
		return userAnswer;
	}

	/**
	 * 设置是否可编辑状态。应该在buildOptions,setQuestion,init之后调用
	 * 
	 * @param editable
	 *            是否可编辑
	 */
	public void setEditable( boolean editable ) {
		// The field is set at once, so onPageFinished also uses the new value. The script call
		// waits 300 ms and reads the field then, so the last call wins.
		this.editable = editable;
		postDelayed( new Runnable() {

			@Override
			public void run() {
				loadUrl( "javascript: setEditable(" + ( QuestionWebView.this.editable ? 1 : 0 )
						+ ");" );
			}
		} , 300 );
	}

	/**
	 * 设置是否支持Js，如果不支持，Javascript将无法执行。
	 * 
	 * @param jsEnable
	 *            Js可用性
	 */
	public void setJsEnable( boolean jsEnable ) {
		getSettings().setJavaScriptEnabled( jsEnable );
	}

	/**
	 * 设置客户点击网页时发生的回调动作
	 * 
	 * @param listener
	 *            回调对象
	 */
	public void setOnWebClickListener( OnWebClickListener listener ) {
		webClickListener = listener;
	}

	public void setOptions( String options ) {
		// Replaces the options fragment with raw HTML, bypassing buildOptions.
		this.optionsHtml = options;
	}

	public void setQuestionType( int type ) {
		// Within this class, the type only affects the "<hr />" stripping in init() and the layout
		// chosen in buildOptions.
		questionType = type;
	}

	/**
	 * Filled from the asset in the constructor and formatted together with question in init().
	 */
	private String template;
	private String question;
}
