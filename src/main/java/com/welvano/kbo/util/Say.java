package com.welvano.kbo.util;

import android.util.Log;

/**
 * 안드로이드 로그 래퍼. <br>
 * 태그명에 <B>SAY_UI</B> 를 사용한다.
 * 로그필터에 태그명으로 SAY_UI 넣어서 디버깅로그를 확인한다.<br><br>
 * <br>Verbose (v)
 * <br>Info (i)
 * ex) Say.i( ” 처음에 나타날 매시지 ” , ” 다음줄에 나타날 매시지 ” , ” 다음줄에 나타날 매시지 ” );<br>
 * <br>Error ( e )
 * <br>Debug (d)<br>
 * </p>
 * 
 * @see android.util.Log#v( String, String )
 * @see android.util.Log#i( String, String )
 * @see android.util.Log#e( String, String )
 * @see android.util.Log#d( String, String )
 */
public class Say
{
	private static final String _tag = "SAY_UI";

	private static final boolean isD = false;

	/**
	 * Each level logs only when its flag is true. All are false, so every call returns before
	 * building a message.
	 */
	private static final boolean isDv = false;
	private static final boolean isDi = false;
	private static final boolean isDe = false;
	private static final boolean isDd = false;
	private static final boolean isDw = false;

	/**
	 * Warning 영역
	 * 
	 * <p>
	 * Warning( )
	 * </p>
	 * 
	 * @param msg
	 *            String
	 **/
	public static void w( final String... msg )
	{
		if ( !isDw ) { return; }
		Log.w( _tag, parseMsg( msg ) );
	}

	/**
	 * Verbose 영역
	 * 
	 * <p>
	 * Verbose( )
	 * </p>
	 * 
	 * @param msg
	 *            String
	 **/
	public static void v( final String... msg )
	{
		if ( !isDv ) { return; }
		Log.v( _tag, parseMsg( msg ) );
	}

	/**
	 * Info 영역
	 * 
	 * <p>
	 * Info( )
	 * </p>
	 * 
	 * @param msg
	 *            String
	 **/
	public static void i( final String... msg )
	{
		if ( !isDi ) { return; }
		Log.i( _tag, parseMsg( msg ) );
	}

	/**
	 * Error 영역
	 * 
	 * <p>
	 * Error( )
	 * </p>
	 * 
	 * @param msg
	 *            String
	 **/
	public static void e( final String... msg )
	{
		if ( !isDe ) { return; }
		Log.e( _tag, parseMsg( msg ) );
	}

	/**
	 * Debug 영역
	 * 
	 * <p>
	 * Debug( )
	 * </p>
	 * 
	 * @param msg
	 *            String
	 **/
	public static void d( final String... msg )
	{
		if ( !isDd ) { return; }
		Log.d( _tag, parseMsg( msg ) );
	}

	/**
	 * 
	 * 파라미터에 들어온 값들을 " ==> " 로 이어
	 * 로그에 출력하기 위한 형식으로 만든다.<br>
	 * <br>
	 * 파라미터가 null 인 경우 빈 문자열을 반환한다.
	 *
	 * @param msg String...
	 * @return String
	 **/
	private static String parseMsg( String... msg )
	{
		// An explicit null array gives "". A null element prints as "null".
		if ( msg == null ) { return ""; }

		StringBuilder sb = new StringBuilder();
		for ( String s : msg )
		{
			sb.append( s ).append( " ==> " );
		}

		// Cuts the trailing separator. For ("a", "b") the buffer is "a ==> b ==> " and the result
		// is "a ==> b " with a trailing space. A call with no arguments has no "==>", so idx is -1
		// and substring throws.
		int idx = sb.toString().lastIndexOf( "==>" );
		String rtn = sb.toString().substring( 0, idx );
		return rtn;
	}
}
