/*
 * Runs the game as a full-screen activity whose only view is a GameCanvas, and links it to the
 * RenRenJavaGame billing SDK. onCreate registers this activity as the SDK callback.
 * getMessageCallBack then maps each result code and pay code to changes in static GameCanvas state
 * (smsSuccess, roleActive, the state set through setST) or GameEngine player power, and saves them
 * with saveRMS. It also posts a message number to the handler, which shows it as a short toast.
 * The lifecycle methods pass background, foreground and exit events to the SDK before calling
 * super.
 */
package renren.miao_miao_sha;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.meltavex.games.sms.JavaGameCallBack;
import com.meltavex.games.sms.RenRenJavaGame;

public class GameActivity extends Activity implements JavaGameCallBack{

	public GameCanvas canv;
	/**
	 * Set at the start of onCreate; the handler uses it as the toast context.
	 */
	public static GameActivity instance;
	/**
	 * Filled once by setFullScreen from the default display; they stay 0 until onCreate runs.
	 */
	public static int actWidth=0, actHeight=0;
	
	/**
	 * Built when the activity is constructed, so it posts to that thread's looper and billing
	 * callbacks can show toasts through sendEmptyMessage; what values 0 to 9 pick a text, and any
	 * other value shows nothing.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String str = null;
			switch(msg.what){
			case 0:
				str = "欢迎回到喵喵杀斗地主的世界！\n";
				showToast(instance, str);
				break;
			case 1:
				str = "已经拥有了，无需再次购买啦！";
				showToast(instance, str);
				break;
			case 2:
				str = "您太棒了，已经拥有全部角色啦！";
				showToast(instance, str);
				break;
			case 3:
				str = "恭喜您，成功激活游戏，现在可以无限畅玩啦！";
				showToast(instance, str);
				break;
			case 4:
				str = "恭喜您，成功开通新角色，赶紧去体验一下吧！";
				showToast(instance, str);
				break;
			case 5:
				str = "恭喜您，成功获得杀气，可以放必杀啦！";
				showToast(instance, str);
				break;
			case 6:
				str = "抱歉~很可惜，支付失败了。。。请您再次尝试！";
				showToast(instance, str);
				break;
			case 7:
				str = "不要嘛~请您再考虑一下啦！";
				showToast(instance, str);
				break;
			case 8:
				str = "杀气不足哦，请于下面购买杀气！";
				showToast(instance, str);
				break;
			case 9:
				str = "杀气已满，无需购买，谢谢！";
				showToast(instance, str);
				break;
			}
			super.handleMessage(msg);
		};
	};
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	instance = this;
        super.onCreate(savedInstanceState);
        // Has to run before setContentView, because Android requires requestWindowFeature to be
        // called before content is added.
        setFullScreen();// 设置全屏
        
        if (canv==null){
        	canv = new GameCanvas(this, this);
		}
		setContentView(canv);
		// Starts the SDK only after the canvas is shown, passing this activity both as the context
		// and as the JavaGameCallBack.
		RenRenJavaGame.startApp(this, 0, this);

    }
    
    /*
	 * 设置全屏
	 */
	public void setFullScreen() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置无标题栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏
		Display dis=getWindowManager().getDefaultDisplay();
		actWidth = dis.getWidth();
		actHeight = dis.getHeight();
	}
	@Override
    protected void onPause() {
		RenRenJavaGame.changeToBackground();
    	super.onPause();
    }
	@Override
	protected void onResume() {
		RenRenJavaGame.changeToForeground();
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		RenRenJavaGame.exitApp();
		super.onDestroy();
	}

	/**
     * Toast在短时间内显示
     *
     * @param context  上下文
     * @param str  信息内容
     */
    public void showToast(Context context, String str) {
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }
	 /*
     * ************************************************************************ 计费接口
     * *****************************************************************************
     */
    
    @Override
	public void getMessageCallBack(int code, String payCode){
    	// Only the 1001 branch changes purchase state and saves it; 1002 and 1003 show a toast and
    	// may reset the state for "001".
    	switch (code) {
    	case 1001: {// 支付成功
    		System.out.println("计费点 ： "+payCode + " ： 支付成功");
    		if (payCode.equals("001")) {// 全部激活
    			GameCanvas.smsSuccess[0] = true;// 标志激活
    			handler.sendEmptyMessage(3);
    		}else if (payCode.equals("002")) {// 四个角色购买
				// For "002" the role comes from GameCanvas.smsIndex: 1, 2, 3 and 4 unlock
				// roleActive index 2, 3, 4 and 6. Any other value unlocks nothing and shows no
				// toast, but saveRMS still runs.
				switch (GameCanvas.smsIndex) {// 恭喜您，成功开通新角色，赶紧去体验一下吧！
				case 1:
					GameCanvas.roleActive[2] = 1;
					handler.sendEmptyMessage(4);
					break;
				case 2:
					GameCanvas.roleActive[3] = 1;
					handler.sendEmptyMessage(4);
					break;
				case 3:
					GameCanvas.roleActive[4] = 1;
					handler.sendEmptyMessage(4);
					break;
				case 4:
					GameCanvas.roleActive[6] = 1;
					handler.sendEmptyMessage(4);
					break;

				default:
					break;
				}
			}else if (payCode.equals("003")) {// 坦哥
				GameCanvas.roleActive[7] = 1;
				handler.sendEmptyMessage(4);
			}else if (payCode.equals("004")) { // 五个角色全开
				// "004" sets the four flags used by "002" plus index 7 used by "003", and shows a
				// single toast.
				GameCanvas.roleActive[2] = 1;
				GameCanvas.roleActive[3] = 1;
				GameCanvas.roleActive[4] = 1;
				GameCanvas.roleActive[6] = 1;
				GameCanvas.roleActive[7] = 1;
				handler.sendEmptyMessage(4);
			}else if (payCode.equals("005")) {// 获得杀气
				// Only player 0 gets the power, and it is set to 100 rather than added to.
				GameEngine.players[0].power = 100;
				handler.sendEmptyMessage(5);
			}
    		// Runs after every 1001, even when the pay code matches no branch.
    		GameCanvas.saveRMS();
		}
		break;
    	case 1002: {// 支付失败
    		System.out.println("计费点 ： "+payCode + " ： 支付失败");
    		// The failure toast is shown for every pay code.
    		handler.sendEmptyMessage(6);
    		if (payCode.equals("001")) {// 全部激活
    			// Only a failed or cancelled "001" changes the game state. Other codes only show
    			// the toast.
    			GameCanvas.setST(GameCanvas.ST_SET_FREE);
			}
		}
		break;
    	case 1003: {// 支付取消
    		System.out.println("计费点 ： "+payCode + " ： 支付取消");
    		handler.sendEmptyMessage(7);
    		if (payCode.equals("001")) {// 全部激活
    			GameCanvas.setST(GameCanvas.ST_SET_FREE);
			}
		}
		break;
    	// Codes 1004 to 1006 and 9001 to 9003 are only logged.
    	case 1004: {
            System.out.println("计费点 ： "+payCode + " ： 关卡关闭");
        }
            break;

        case 1006: {
            System.out.println("计费点 ： "+payCode + " ： 支付无网络提示");
        }
            break;
        case 1005: {
            System.out.println("计费点 ： "+payCode + " ： 支付信息获取失败");
        }
            break;
        case 2001: {
            System.out.println("计费点 ： "+payCode + " ： 试玩游戏窗口弹出返回码");
            payCode.equals("001");
        }
            break;
        case 2002: {
            System.out.println("计费点 ： "+payCode + " ： 试玩取消");
            if (payCode.equals("001")) {// 退出游戏
        			// exitApp is called here directly because System.exit ends the process, so
        			// onDestroy may never run to call it.
        			RenRenJavaGame.exitApp();
        			System.exit(0);
            }
        }
            break;
        case 9001: {
            System.out.println("计费点 ： "+payCode + " ： 游戏关卡或计费点开通");
            /* 1: 游戏关卡或计费点开通 */
        }
            break;
        case 9002: {
            System.out.println("计费点 ： "+payCode + " ： 游戏关卡或计费点未开通");
            /* 1: 游戏关卡或计费点未开通 */
        }
            break;
        case 9003: {
            System.out.println("计费点 ： "+payCode + " ： 游戏关卡或计费点未获取到数据");
            /* 1: 游戏关卡或计费点未获取到数据 */
        }
            break;
    	}
	}
    

}
