/*
 * Connects a game to GM web pages: a floating button opens menus, and pages open in
 * GMWebviewActivity. Page URLs come from DataManager. When it has none, the bridge asks the host
 * through ITokenRequest and waits for setGenTokenResponse, remembering in
 * mTodoAfterSetGenTokenResponse what to resume: reopening mRefer or expanding the menu. Work is
 * split between TaskExecutor background tasks and runTaskOnUiThread, and the floating window and
 * loading dialog are touched only inside the posted UI runnables. setTokenRequest must be called
 * before openGMPage or requestMenus, because both call the request without a null check.
 */
package com.netease.unisdk.gmbridge5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;

import com.netease.unisdk.gmbridge5.activity.GMWebviewActivity;
import com.netease.unisdk.gmbridge5.data.DataManager;
import com.netease.unisdk.gmbridge5.log.NgLog;
import com.netease.unisdk.gmbridge5.task.TaskExecutor;
import com.netease.unisdk.gmbridge5.view.FloatWindow;
import com.netease.unisdk.gmbridge5.view.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONObject;

public class GmBridge {

    private Context mContext;
    private boolean mVisible = true;
    private FloatWindow mFloatWindow;
    private LoadingDialog mLoadingDialog;
    
    private ITokenRequest mTokenRequest;
    private static final String TAG = "gm_bridge";
    
    private DataManager mDataManager;  
    private String mRefer;
    
    /**
     * Pending action flag: 0 means none, otherwise one of the two constants below; it is set
     * before a token request and cleared once the response is handled.
     */
    private int mTodoAfterSetGenTokenResponse;//角色genToken传回后需要继续执行的任务
    private static final int SHOW_MENUS_AFTER_SETGENTOKENRESPONSE = 1;
    private static final int OPEN_PAGE_AFTER_SETGENTOKENRESPONSE = 2;
    
    /**
     * Static, so a listener set through any instance replaces the one used by all instances.
     */
    public static IWebCloseListener sWebCloseListener;

    public GmBridge(Context context) {
        mContext = context;

        // Sets up the shared executor that every asynchronous step here relies on; destroy shuts
        // it down.
        TaskExecutor.init(2, 5, 0);
        mDataManager = new DataManager(context);
    }

    public void sdkOnResume() {
    	if(mFloatWindow != null) {
    		// Shows only if the last setFloatBtnVisible call asked for it, while pause hides
    		// regardless.
    		if(mVisible) {
        		mFloatWindow.show();
    		}
    	}    	
    }

    public void sdkOnPause() {
    	if(mFloatWindow != null) {
    		mFloatWindow.hide();
    	}    	
    }

    public void setDebug(boolean debug) {
        NgLog.setDebug(debug);
    }    
    
    public void setTokenRequest(ITokenRequest tokenRequest) {
        this.mTokenRequest = tokenRequest;
    }    
    
    public void setWebCloseListener(IWebCloseListener webCloseListener) {
        sWebCloseListener = webCloseListener;
    }    
    
    public void setRoleId(String roleId) {
        mDataManager.setRoleId(roleId);
    } 
    
    public void setGenTokenResponse(final String json) {
    	// Closes any loading dialog first, so it goes away even when no action is pending.
    	hideLoadingDialog();    	
    	
    	TaskExecutor.executeTask(new Runnable() {
            @Override
            public void run() {
            	mDataManager.setGenTokenResponse(json);
            	if(mTodoAfterSetGenTokenResponse == OPEN_PAGE_AFTER_SETGENTOKENRESPONSE) {            		
            		TaskExecutor.runTaskOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        	// Re-enters with the saved refer, where the token just stored should
                        	// let getWholeUrl return a URL.
                        	openGMPage(mRefer);
                        }
                    });            		
            	} else if(mTodoAfterSetGenTokenResponse == SHOW_MENUS_AFTER_SETGENTOKENRESPONSE) {
            		if(mFloatWindow != null) {
            			mFloatWindow.showExpandLayout();
            		}
            	}
            	// Reset so a later, unsolicited response does not replay the action.
            	mTodoAfterSetGenTokenResponse = 0;
            }
        });
    }

    public void openGMPage(final String refer) {
    	NgLog.d(TAG, "ntOpenGMPage : " + refer);
    	mRefer = refer;
    	
    	// A refer starting with "http" opens as is, while null or empty refers go to the
    	// DataManager lookup.
    	if(!TextUtils.isEmpty(refer) && refer.startsWith("http")) {//外链
    		gotoGMWebviewActivity(refer);
    	} else {
	    	TaskExecutor.executeTask(new Runnable() {
	            @Override
	            public void run() {
	            	final String url = mDataManager.getWholeUrl(refer);
	            	// An empty URL means no usable token yet, and the page open resumes from
	            	// setGenTokenResponse.
	            	if(TextUtils.isEmpty(url)) {//跳转到genToken请求
	            		mTodoAfterSetGenTokenResponse = OPEN_PAGE_AFTER_SETGENTOKENRESPONSE;
	                	
	                	showLoadingDialog();
	                	mTokenRequest.doRequest();                		
	            	} else {//跳转到url页面
	            		TaskExecutor.runTaskOnUiThread(new Runnable() {
	                        @Override
	                        public void run() {
	                        	gotoGMWebviewActivity(url);
	                        }
	                    });	            		
	            	}
	            }
	        });			
    	}
    }    
    
	private void gotoGMWebviewActivity(String url) {
		Intent intent = new Intent(mContext, GMWebviewActivity.class);
		intent.putExtra("GM_WEBVIEW_URL", url);
		mContext.startActivity(intent);
	}

    public void setFloatBtnVisible(final boolean visible) {
    	// Stored at once so sdkOnResume honours it even before the UI task runs.
    	mVisible = visible;
    	TaskExecutor.runTaskOnUiThread(new Runnable() {
            @Override
            public void run() {
            	// The window is created lazily on first use and anchored bottom-left.
            	if(mFloatWindow == null) {
            		mFloatWindow = new FloatWindow(mContext, GmBridge.this, 
            				Gravity.BOTTOM | Gravity.LEFT);
            	}
            	if(visible) {
            		mFloatWindow.show();
            	} else {
            		mFloatWindow.hide();
            	}	            		
            }
        });
    }
    
    public void receiveMessage(final String jsonStr) {
    	if(!TextUtils.isEmpty(jsonStr)) {
    		// Any non-empty message makes the button visible, even if parsing then fails.
    		setFloatBtnVisible(true);   
    		
    		try {
    			JSONObject jsonObject= new JSONObject(jsonStr);
    			// Accepts a batch such as {"msgs":[{"menu_id":"a"},{"menu_id":"b"}]}, adding "a"
    			// and "b", or a single object whose menu_id is added; optString yields "" when
    			// menu_id is absent.
    			JSONArray msgs = jsonObject.optJSONArray("msgs");
    			if(msgs != null) {
    				int len = msgs.length();
    				for(int i = 0; i < len; i++) {
    					JSONObject obj = msgs.optJSONObject(i);
    					if(obj != null) {
	        	            mDataManager.addRedIds(obj.optString("menu_id"));
    					}
    				}    				
    			} else {
    				mDataManager.addRedIds(jsonObject.optString("menu_id"));
    			}
                TaskExecutor.runTaskOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    	// Posted after the task from setFloatBtnVisible, which creates
                    	// mFloatWindow when it is null.
                    	mFloatWindow.showRed(mDataManager.getRedIds());
                    }
                });
    		} catch(Exception e) {
    			NgLog.e(TAG, "ntReceiveMessage error : " + e.getMessage());
    		}   		
    	}
    }

    public void destroy() {
	    	NgLog.d(TAG, "destroy ##");
	
	    // Finishes the open webview page, if there is one, before stopping the executor.
	    Activity gmWebviewActivity = GMWebviewActivity.getInstance();
		if (gmWebviewActivity != null) {
			gmWebviewActivity.finish();
		}
		
		TaskExecutor.shutdown();
    }
    
    public DataManager getDataManager() {
        return mDataManager;
    }

    public FloatWindow getFloatWindow() {
        return mFloatWindow;
    }
    
    //显示菜单前的准备
    public void requestMenus() {
    	//拉取菜单必须要genToken请求，genToken成功拿到角色信息后才能拉取
		mTodoAfterSetGenTokenResponse = SHOW_MENUS_AFTER_SETGENTOKENRESPONSE;		
		
		// setGenTokenResponse expands the menu once the host answers.
		showLoadingDialog();
    	mTokenRequest.doRequest();
    } 
    
    private void showLoadingDialog() {
    	TaskExecutor.runTaskOnUiThread(new Runnable() {
            @Override
            public void run() {
            	// One dialog is reused until hideLoadingDialog destroys it, and the next show
            	// builds a new one.
            	if(mLoadingDialog == null) {
            		mLoadingDialog = new LoadingDialog(mContext);
            	}
            	mLoadingDialog.show();
            }
        });
    }
    
    private void hideLoadingDialog() {
    		// Checked on the UI thread, after a show that is still posted (a token request that
    		// answers at once), so that dialog is closed too.
    		TaskExecutor.runTaskOnUiThread(new Runnable() {
                @Override
                public void run() {
                	if(mLoadingDialog != null) {
                		mLoadingDialog.destroy();
                		mLoadingDialog = null;
                	}
                }
            });
    }
}
