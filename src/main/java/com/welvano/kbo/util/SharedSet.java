/*
 * Keeps the user's login data and app settings in one private SharedPreferences file, reached
 * through a lazily created shared instance. init(Context) must run before any getter or setter,
 * because both m_pref and m_ed stay null until then. Each typed accessor pairs a SharedKey with a
 * default value and goes through the generic setShared/getShared overloads, which turn the key
 * into its enum name. Every write commits at once. The stored id and se can also be read back
 * encoded through APICall's AES_Encode, and setDataClear resets most entries to their defaults.
 */
package com.welvano.kbo.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvano.kbo.api.APICall;

public class SharedSet
	{
	/**
	 * The simple class name doubles as the preferences file name, so renaming the class would make
	 * reads go to a different, empty file.
	 */
	private String tag =getClass().getSimpleName();
	/**
	 * Created on the first getInstance call, but it still needs init before use.
	 */
	private static SharedSet m_this = null;
	private final int MODE = Context.MODE_PRIVATE;

	private SharedPreferences m_pref;
	/**
	 * The editor obtained in init is reused for every write, and each setter commits right after
	 * putting its value.
	 */
	private SharedPreferences.Editor m_ed;

	/**
	 * The constructor is public, so any instance built directly is separate from this one and
	 * needs its own init call.
	 */
	public static SharedSet getInstance()
		{
		if (m_this == null)
			{
			m_this = new SharedSet();
			}
		return m_this;
		}

	/**
	 * Calling this again rebinds both fields to the preferences reached through the new context.
	 */
	public void init(Context context)
		{
		m_pref = context.getSharedPreferences(tag, MODE);
		m_ed = m_pref.edit();
		}

	/**
	 * Constant names are the stored keys, so renaming a constant leaves values already saved under
	 * the old name unread.
	 */
	public enum SharedKey
	{
		user_id,
		user_se,
		user_pass,
		login_yn,
		device_token,
		push_yn,
		agree_yn,
		myteam,
		permission_yn
	}
	

	/**
	 * @Desc 회원 ID 저장
	 * @param id
     */
	public void userId(String id)
		{
		setShared(SharedKey.user_id, id);
		}
	public String userId()
		{
		return getShared(SharedKey.user_id, "");
		}
	public String userIdEncoder()
		{
			String userId = "";
			try {
				// Reads through the shared instance, not this one. On any exception the stack
				// trace is printed and the initial empty value is returned.
				userId = APICall.getInstance().AES_Encode(SharedSet.getInstance().userId());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return userId;
		}

	/**
	 * @Desc 회원 SE 저장
	 * @param se
     */
	public void userSe(String se)
		{
		setShared(SharedKey.user_se, se);
		}
	public String userSe()
		{
		return getShared(SharedKey.user_se, "");
		}
	public String userSeEncoder()
		{
			String userSe = "";
			try {
				userSe = APICall.getInstance().AES_Encode(SharedSet.getInstance().userSe());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return userSe;
		}

	/**
	 * @Desc 회원 패스워드 저장
	 * @param pass
     */
	public void userPass(String pass)
		{
		setShared(SharedKey.user_pass, pass);
		}
	public String userPass()
		{
		return getShared(SharedKey.user_pass, "");
		}

	/**
	 * @Desc 로그인 유무
	 * @param pass
     */
	public void loginYn(String pass)
		{
		setShared(SharedKey.login_yn, pass);
		}
	public String loginYn()
		{
		// Defaults to "N", the same value setDataClear writes, so a never-set flag and a cleared
		// one read alike.
		return getShared(SharedKey.login_yn, "N");
		}

	/**
	 * @Desc 기기 토큰 값
	 * @param pass
     */
	public void deviceToken(String pass)
		{
		setShared(SharedKey.device_token, pass);
		}
	public String deviceToken()
		{
		return getShared(SharedKey.device_token, "");
		}

	/**
	 * @Desc 동의 유무 설정
	 * @param pass
     */
	public void agreeYn(String pass)
		{
		setShared(SharedKey.agree_yn, pass);
		}
	public String agreeYn()
		{
		return getShared(SharedKey.agree_yn, "");
		}

	/**
	 * @Desc 응원팀
	 * @param pass
     */
	public void myTeam(String pass)
		{
		setShared(SharedKey.myteam, pass);
		}
	public String myTeam()
		{
			return getShared(SharedKey.myteam, "");
		}


	/**
	 * @Desc 권한설정 여부
	 * @param pass
	 */
	public void permissionYn(boolean pass)
	{
		setShared(SharedKey.permission_yn, pass);
	}
	public boolean permissionYn()
	{
		// Stays false until permissionYn(true) is stored, and setDataClear does not reset it.
		return getShared(SharedKey.permission_yn, false);
	}

	/**
	 * @Desc 데이터 초기화
     */
	public void setDataClear(){
		// Resets six entries; the device token and the permission flag keep their values.
		getInstance().userId("");
		getInstance().userSe("");
		getInstance().userPass("");
		getInstance().loginYn("N");
		getInstance().agreeYn("");
		getInstance().myTeam("");
	}


	// ===================================== shared data set =====================================	
	public SharedSet()
	{
	}
		
	// String
	protected void setShared(String key, String value)
	{
		// commit writes synchronously, and its returned success flag is ignored here.
		m_ed.putString(key, value);
		m_ed.commit();
	}
	protected void setShared(SharedKey key, String value)
	{
		// The enum name becomes the key, e.g. SharedKey.user_id is stored under "user_id".
		setShared(key.toString(), value);
	}
		
	// boolean
	protected void setShared(String key, boolean value)
	{
		m_ed.putBoolean(key, value);
		m_ed.commit();
	}
	protected void setShared(SharedKey key, boolean value)
	{
		setShared(key.toString(), value);
	}
		
	// int
	protected void setShared(String key, int value)
	{
		m_ed.putInt(key, value);
		m_ed.commit();
	}
	protected void setShared(SharedKey key, int value)
	{
		setShared(key.toString(), value);
	}
		
	// float
	protected void setShared(String key, float value)
	{
		m_ed.putFloat(key, value);
		m_ed.commit();
	}
	protected void setShared(SharedKey key, float value)
	{
		setShared(key.toString(), value);
	}
	
	// long
	protected void setShared(String key, long value)
	{
		m_ed.putLong(key, value);
		m_ed.commit();
	}
	protected void setShared(SharedKey key, long value)
	{
		setShared(key.toString(), value);
	}
	
	
	// ===================================== shared data get =====================================		
	private String getString(String key, String value)
	{
		// Returns the given default when the key is absent.
		return m_pref.getString(key, value);
	}
	protected String getShared(String key, String value)
	{
		return getString(key, value);
	}
	protected String getShared(SharedKey key, String value)
	{
		return getShared(key.toString(), value);
	}
		
	// boolean
	private boolean getBoolean(String key, boolean bool)
	{
		return m_pref.getBoolean(key, bool);
	}
	protected boolean getShared(String key, boolean bool)
	{
		return getBoolean(key, bool);
	}
	protected boolean getShared(SharedKey key, boolean bool)
	{
		return getShared(key.toString(), bool);
	}
	
	// int
	private int getInt(String key, int value)
	{
		return m_pref.getInt(key, value);
	}
	protected int getShared(String key, int value)
	{
		return getInt(key, value);
	}
	protected int getShared(SharedKey key, int value)
	{
		return getShared(key.toString(), value);
	}
	
	// float
	private float getFloat(String key, float value)
	{
		return m_pref.getFloat(key, value);
	}
	protected float getShared(String key, float value)
	{
		return getFloat(key, value);
	}
	protected float getShared(SharedKey key, float value)
	{
		return getShared(key.toString(), value);
	}
	
	// long
	private long getLong(String key, long value)
	{
		return m_pref.getLong(key, value);
	}
	protected long getShared(String key, long value)
	{
		return getLong(key, value);
	}
	protected long getShared(SharedKey key, long value)
	{
		return getShared(key.toString(), value);
	}


}
