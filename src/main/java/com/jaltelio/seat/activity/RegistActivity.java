/*
 * Runs the sign-up screen: the user picks a school, then a campus, from lists loaded from the
 * server into popups. The user also enters a student number, user name, password twice and sex,
 * may set an avatar, and submits everything along with an image file. School and campus choices
 * pass through the SharedPreferences file "regist_school" (schoolNum, campusId), from the list
 * click handlers to the campus request and to regist. The avatar goes through the camera or the
 * gallery, then the system crop, whose returned bitmap is saved to the cache directory. uploadFile
 * names the file regist sends, and initImage first points it at a default image.
 */
package com.jaltelio.seat.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.seat.R;
import com.jaltelio.seat.adapter.RegistCampusAdapter;
import com.jaltelio.seat.adapter.RegistSchoolAdapter;
import com.jaltelio.seat.intereface.GetData;
import com.jaltelio.seat.model.Campus;
import com.jaltelio.seat.model.School;
import com.jaltelio.seat.model.UserInfoRegist;
import com.jaltelio.seat.utils.AnalyticalData;
import com.jaltelio.seat.utils.CloseActivityClass;
import com.jaltelio.seat.utils.MyHttpUtils;
import com.jaltelio.seat.utils.PopupWindowUtil;
import com.jaltelio.seat.utils.SharedPreferencesUtil;
import com.jaltelio.seat.utils.ToolUtil;
import com.jaltelio.seat.widget.CircleImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles every click in onClick by switching on the view id, including the avatar popup buttons,
 * which register this activity as their listener.
 */
public class RegistActivity extends Activity  implements OnClickListener{
	
	private ImageView iv_back,img_photo;
	private CircleImageView civ;
	private LinearLayout ll_school;
	private LinearLayout ll_campus;
	private TextView tv_school;
	private TextView tv_campus;
	private EditText et_number;
	private EditText et_account;
	private EditText et_password;
	private EditText et_password2;
	private RadioGroup rg;
	private RadioButton rb_man;
	private RadioButton rb_woman;
	private Bitmap bm_regist;
	private Button bt;
	
	/**
	 * Request codes for startActivityForResult; onActivityResult tells the camera (17), gallery
	 * (0) and crop (1) results apart by these values.
	 */
	private static final int PHOTO_CAPTURE = 17;
	private Button sc_photo;//手机上传
	private Button photo;//相机拍照
	/**
	 * The camera writes its full-size photo to photoName inside this directory; takePhoto creates
	 * the directory if it is missing.
	 */
	private static String photoPath = "/sdcard/AnBo/";
	private static String photoName = photoPath + "laolisb.jpg";
	private final static int IMAGE_CODE = 0; 
	private final static int PHOTO_RESOULT = 1; 
	private ArrayList<School> list_school;
	private ArrayList<Campus> list_campus;
	//获取相机
	Uri imageUri=Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "image.jpg"));
	
	/**
	 * Hold the parsed school and campus lists; item click handlers index into them by the clicked
	 * position, so they must match what the adapters show.
	 */
	private ArrayList<School> list;
	private ArrayList<Campus> list2;
	private RegistSchoolAdapter adapter_school;
	private RegistCampusAdapter adapter_campus;
	private ListView lv_school;
	private ListView lv_campus;
	/**
	 * 0 means no sex chosen yet and blocks submission; the radio listener sets 1 or 2.
	 */
	private int sex=0;
	/**
	 * Only one popup is open at a time; each button or list click that closes it calls dismiss and
	 * sets this to null.
	 */
	private PopupWindow popupWindow;
	
	/*用于图片上传*/
	private String newName = "laoli.jpg";
	/**
	 * Path of the image file regist uploads; replaced by initImage, by the gallery path, and by
	 * each saved crop result.
	 */
	private String uploadFile = "/sdcard/AnBo/laolisb.jpg";
	private String IMAGE_TYPE = "image/*";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this activity in the shared list kept by CloseActivityClass.
		CloseActivityClass.activityList.add(this); 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.regist);

		// Views must be looked up before initImage and the listener calls below, which use them.
		initView();
		initImage();
		
		iv_back.setOnClickListener(this);
		ll_school.setOnClickListener(this);
		ll_campus.setOnClickListener(this);
		bt.setOnClickListener(this);
		
		civ.setOnClickListener(this);
		
		//选择性别
		rg.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkId) {
				if(checkId == rb_man.getId()){
					sex=1;
				}else if(checkId== rb_woman.getId()){
					sex=2;
				}
			}
		});
		
	}
	
	/**
	 * 得到图片
	 */
	private void initImage() {
		//得到图片file类型
		try {
			// Loads the bundled default avatar so a registration without a chosen photo still has
			// an image to upload.
			BufferedInputStream bis=new BufferedInputStream(getAssets().open("denglu.png"));
			//把图片转成bitmap类型
			bm_regist = BitmapFactory.decodeStream(bis);
			bis.close();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("==========file not found======");
		} 
		//获取地址
		SimpleDateFormat sdf = new SimpleDateFormat("MMddhhmmss"); 
		Date dt = new Date();
		String picN = "cy"+sdf.format(dt)+".jpg";
		String path = getCacheDir() + "/" + picN;
	
		try {
			// If the asset could not be decoded, bm_regist is null, compress throws, the catch
			// below takes it, and uploadFile keeps its earlier value.
			FileOutputStream fos = new FileOutputStream(path);
			//将bitmap压缩保存为jpg
			bm_regist.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.flush();
			fos.close();
			uploadFile  = path;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Binds the layout's widgets to fields; no listeners are set here.
	 */
	private void initView() {
		//控件获取
		iv_back = (ImageView) findViewById(R.id.iv_regist_back);
		civ = (CircleImageView) findViewById(R.id.civ_regist_photo);
		
		ll_school = (LinearLayout) findViewById(R.id.ll_regist_school);
		ll_campus = (LinearLayout) findViewById(R.id.ll_regist_campus);
		tv_school = (TextView) findViewById(R.id.tv_regist_school);
		tv_campus = (TextView) findViewById(R.id.tv_regist_campus);
		
		et_number = (EditText) findViewById(R.id.et_regist_number);
		et_account = (EditText) findViewById(R.id.et_regist_account);
		et_password = (EditText) findViewById(R.id.et_regist_password);
		et_password2 = (EditText) findViewById(R.id.et_regist_password2);
		
		rg = (RadioGroup) findViewById(R.id.rg_regist);
		rb_man = (RadioButton) findViewById(R.id.rb_regist_man);
		rb_woman = (RadioButton) findViewById(R.id.rb_regist_woman);
		
		bt = (Button) findViewById(R.id.bt_regist_regist);
		
	}

	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		case R.id.iv_regist_back://返回
			// Starts the login screen without finishing this one.
			Intent intent = new Intent(RegistActivity.this,LoginActivity.class);
			startActivity(intent);
			break;
		case R.id.civ_regist_photo://头像
			//头像选择界面
			View view_popup = LayoutInflater.from(RegistActivity.this).inflate(R.layout.activity_select_pic, null);

			Button bt_take_photo=(Button)view_popup.findViewById(R.id.btn_take_photo);
			Button bt_pick_photo=(Button)view_popup.findViewById(R.id.btn_pick_photo);
			Button bt_cancel=(Button)view_popup.findViewById(R.id.btn_cancel);
			
			// The popup is anchored through a freshly inflated copy of the sign-up layout, not the
			// view on screen.
			View parentView = LayoutInflater.from(RegistActivity.this).inflate(R.layout.regist, null);
			popupWindow = new PopupWindow(view_popup,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);//view,宽度，高度
			
			// The parentView inflate and the final argument are passed to PopupWindowUtil.setConfig;
			// the school and campus lists pass 1 there.
			PopupWindowUtil.setConfig(popupWindow,view_popup,parentView,2);
			
			// These buttons route back into onClick, where the pick, take and cancel cases close
			// this popup.
			bt_take_photo.setOnClickListener(this);
			bt_pick_photo.setOnClickListener(this);
			bt_cancel.setOnClickListener(this);
			break;
		case R.id.ll_regist_school://学校列表
			Log.i("____>>","进入学校列表");
			//界面
			View schoolView = LayoutInflater.from(RegistActivity.this).inflate(R.layout.regist_school, null);
			//控件
			lv_school = (ListView) schoolView.findViewById(R.id.lv_regist_school);
			popupWindow = new PopupWindow(schoolView,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			PopupWindowUtil.setConfig(popupWindow,schoolView,ll_school,1);
			
			Log.i("____>>","进入学校列表2");
			// Fills lv_school asynchronously; the popup appears first and the list arrives when
			// the request returns.
			loadSchoolList();
			break;
		case R.id.ll_regist_campus://校区列表
			//提示去选择学校
			String name = tv_school.getText().toString();
			// The campus request needs the schoolNum saved by a school choice, so while the label
			// still shows the placeholder only a toast is shown.
			if("请选择学校".equals(name))
				Toast.makeText(RegistActivity.this, "请选择学校", Toast.LENGTH_SHORT).show();
			else{
				
				View campusView = LayoutInflater.from(RegistActivity.this).inflate(R.layout.regist_school, null);
				//控件
				lv_campus = (ListView) campusView.findViewById(R.id.lv_regist_school);
				
				popupWindow = new PopupWindow(campusView,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				PopupWindowUtil.setConfig(popupWindow, campusView, ll_campus,1);
				
				loadCampusList();
			}
			break;
		case R.id.bt_regist_regist://完成注册
			
			// Checks run in order and only the first failing one shows its toast; regist is called
			// only when all pass and sex is 1 or 2.
			if("请选择学校".equals(tv_school.getText().toString())){
				Toast.makeText(RegistActivity.this, "请选择学校", Toast.LENGTH_SHORT).show();
			}else if("请选择校区".equals(tv_campus.getText().toString())){
				Toast.makeText(RegistActivity.this, "请选择校区", Toast.LENGTH_SHORT).show();
			}else if("".equals(et_number.getText().toString())){
				Toast.makeText(RegistActivity.this, "学号不能为空", Toast.LENGTH_SHORT).show();
			}else if("".equals(et_account.getText().toString())){
				Toast.makeText(RegistActivity.this, "用户名不能为空", Toast.LENGTH_SHORT).show();
			}else if("".equals(et_password.getText().toString())){
				Toast.makeText(RegistActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
			}else if("".equals(et_password2.getText().toString())){
				Toast.makeText(RegistActivity.this, "请确认密码", Toast.LENGTH_SHORT).show();
			}else if(!et_password.getText().toString().equals(et_password2.getText().toString())){
				Toast.makeText(RegistActivity.this, "密码不一致", Toast.LENGTH_SHORT).show();
			}else  if(sex != 0){
				//提交注册
				regist();
			}else{
				Toast.makeText(RegistActivity.this, "请选择性别", Toast.LENGTH_SHORT).show();
			}
			break;
		//头像选择
		case R.id.btn_pick_photo://相册
            pickPhoto();
            break;
        case R.id.btn_take_photo://照相
            takePhoto();
            break;
        case R.id.btn_cancel://取消
        	// Clearing the field after dismiss keeps a stale popup from being reused by the next
        	// handler.
        	popupWindow.dismiss();//取消
        	popupWindow = null;
            break;
		default:
			break;
		}

	}

	
	/**
	 * 相册
	 */
	private void pickPhoto() {
		popupWindow.dismiss();//取消
		popupWindow = null;
		//打开手机中的相册   
        Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);   
        //这个intent会自动筛选相册中的图片文件   
        getAlbum.setType(IMAGE_TYPE);   
        // The chosen image comes back to onActivityResult under IMAGE_CODE with its content Uri in
        // the result data.
        startActivityForResult(getAlbum, IMAGE_CODE);  
	}

	/**
	 * 拍照
	 */
	private void takePhoto() {
		popupWindow.dismiss();//取消
		popupWindow = null;
		//调用相机
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File file=new File(photoPath); 
       // mkdir creates only the last directory level, so the parent of photoPath must already
       // exist.
       if(!file.exists()) 
       { 
        file.mkdir(); 
       }
       //声明创建一个file
       File photo=new File(photoName); 
       // imageUri also serves as the input for cropImage once the camera returns.
       imageUri = Uri.fromFile(photo);
       // With EXTRA_OUTPUT, the camera writes the full-size photo to photoName instead of
       // returning it in the result.
       intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
       startActivityForResult(intent, PHOTO_CAPTURE); 
	}

	/**
	 * 注册
	 */
	private void regist() {
		
		//校区id
		int campusId = SharedPreferencesUtil.getDataInt(RegistActivity.this, "regist_school", "campusId", 0);
		//图片
		File file = new File(uploadFile);
		
		UserInfoRegist userInfoRegist = new UserInfoRegist();
		userInfoRegist.setCampusId(String.valueOf(campusId));
		userInfoRegist.setUserNum(et_number.getText().toString());
		userInfoRegist.setUserSex(String.valueOf(sex));
		userInfoRegist.setUserName(et_account.getText().toString());
		userInfoRegist.setUserPwd(et_password.getText().toString());
		
		// Keys and values come from UserInfoRegist as two parallel arrays, sent with the image
		// file to userInfo/addUserInfo.
		String[] key = userInfoRegist.getKey();
		String[] value = userInfoRegist.getValue();
		
		MyHttpUtils.getDataRegist(RegistActivity.this, key, value, "userInfo/addUserInfo", file, new GetData() {
			
			@Override
			public void onGetData(String result) {
				if(result!=null){
					try {
						JSONObject dataJson = new JSONObject(result);
						// getString also turns a JSON boolean into "true", so either a string or a
						// boolean success field matches here.
						if("true".equals(dataJson.getString("success"))){
							
							Toast.makeText(RegistActivity.this, dataJson.getString("message"),Toast.LENGTH_SHORT).show();
							
							Intent intent = new Intent(RegistActivity.this,LoginActivity.class);
							startActivity(intent);
							// On success the login screen opens and this one closes; on failure
							// the server message is shown and the form stays filled.
							finish();
						}else{
							ToolUtil.show(RegistActivity.this, dataJson.getString("message"));
						}
						
					} catch (JSONException e) {
						// A response without a success or message field lands here and nothing is
						// shown to the user.
						e.printStackTrace();
					}
				}
				
			}
		});
		
	}

	/**
	 * 根据学校的id显示所有校区列表
	 */
	private void loadCampusList() {
		// An empty schoolNum means no school was saved, so no request is made and the campus popup
		// stays empty.
		String data = SharedPreferencesUtil.getDataString(RegistActivity.this, "regist_school", "schoolNum", "");
		
		if(!data.isEmpty()){
			String[] key = new String[1];
			key[0] = "schoolNum";
			String[] value = new String[1];
			value[0] = data;//传入的参数
			
			MyHttpUtils.getData(RegistActivity.this, key, value,"campusInfo/selectCampus", new GetData() {
				@Override
				public void onGetData(String result) {
					if(result != null && !result.isEmpty()){
						//逻辑处理
						list2 = new ArrayList<Campus>();
						// The new ArrayList above is replaced at once by the parsed list, which
						// may be null; in that case no adapter is set.
						list2 = AnalyticalData.fromJsonListCampus(result);
						
						if (list2 != null) {
							//适配器
							adapter_campus = new RegistCampusAdapter(RegistActivity.this, list2);
							lv_campus.setAdapter(adapter_campus); // ListView加载适配器
							// 给ListView中的item注册点击事件
							lv_campus.setOnItemClickListener(new OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
									//取消当前界面
									popupWindow.dismiss();
									popupWindow = null;
									
									Campus campus = list2.get(position);
									
									String oldName = tv_campus.getText().toString();
									String newName = campus.getCampusName();
									// Choosing the campus already shown changes nothing; its id
									// was saved the first time it was picked.
									if (!oldName.equals(newName)) {
										//保存校区id
										SharedPreferencesUtil.saveDataInt(RegistActivity.this, "regist_school", "campusId", list2.get(position).getCampusId());
										tv_campus.setText(newName);
									}
								}
							});
						}
					}
				}
			});
		}
	}

	/**
	 * 加载学校列表 
	 */
	private void loadSchoolList() {
		ToolUtil.log("进入学校列表3");
		
		// Starts empty so list is never null before the request returns; the parsed result then
		// replaces it.
		list = new ArrayList<School>();
		// The school list request sends no parameters.
		MyHttpUtils.getData(RegistActivity.this, null, null,"school/selectSchool", new GetData() {
			
			@Override
			public void onGetData(String result) {
				if (result != null) 
				{
					//逻辑处理
					list = AnalyticalData.fromJsonListSchool(result);
					adapter_school = new RegistSchoolAdapter(RegistActivity.this, list);
					lv_school.setAdapter(adapter_school); // ListView加载适配器

					// 给ListView中的item注册点击事件
					lv_school.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
							//取消当前界面
							popupWindow.dismiss();
							popupWindow = null;
							
							School school = list.get(position);
							String oldName = tv_school.getText().toString();
							String newName = school.getName();
							if (!oldName.equals(newName)) {
								
								// Saves the school name and schoolNum that loadCampusList reads
								// later.
								SharedPreferencesUtil.saveDataString(RegistActivity.this, "regist_school", "name", school.getName());
								SharedPreferencesUtil.saveDataString(RegistActivity.this, "regist_school", "schoolNum", school.getSchoolNum());
								
								tv_school.setText(newName);
								
								//设置校区名
								tv_campus.setText("请选择校区");
							}
						}
					});
				}
			}
		});
	}
	
	/**
	 * 图片选择后操作
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bitmap cropped;
		FileOutputStream fos;
		//判断内存卡是否可用
		String sdStatus = Environment.getExternalStorageState();  
		switch (requestCode) {
		case PHOTO_RESOULT://裁剪后保存图片
			// With return-data set in cropImage, the cropped bitmap arrives in the extras under
			// "data"; a cancelled crop brings no extras and is ignored.
			Bundle extras = data != null ? data.getExtras() : null;
			
			if(extras != null){
				cropped = extras.getParcelable("data");
				SimpleDateFormat sdf = new SimpleDateFormat("MMddhhmmss"); 
				Date dt = new Date();
				String picN = "cy"+sdf.format(dt)+".jpg";
				String path = getCacheDir() + "/" + picN;
				
				try {
					fos = new FileOutputStream(path);
					//将bitmap压缩保存为jpg
					cropped.compress(Bitmap.CompressFormat.JPEG, 80, fos);
					fos.flush();
					fos.close();
					// From here on regist uploads this cropped copy instead of any earlier image.
					uploadFile  = path;
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				civ.setImageBitmap(cropped);
			}
			break;
			
		case IMAGE_CODE://相册上传
			// A cancelled gallery pick returns no data, so nothing changes and no crop starts.
			if (data == null) {
				break;
			}
			imageUri = data.getData();
			ContentResolver resolver = getContentResolver();  
            if (requestCode == IMAGE_CODE) {  
                try {  
                	//得到图片的uri
                    Uri originalUri = data.getData();  
                    // An IOException here skips the path lookup below and leaves uploadFile
                    // unchanged, but the crop still starts.
                    MediaStore.Images.Media.getBitmap(resolver, originalUri);  
                    //获取路径
                    String[] proj = {MediaStore.Images.Media.DATA};  
                      
                        //查询图片的存储路径
                    Cursor cursor = managedQuery(originalUri, proj, null, null, null);  
                    // A file:// answer, or a provider that answers no query, gives no cursor.
                    if (cursor != null) {
                        //"_data"字段表示的就是图片存储的路径
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);   
                        //将光标移至开头
                    cursor.moveToFirst();  
                      //最后根据索引值获取图片路径     
                  uploadFile = cursor.getString(column_index);
                    }
                  
                  // With a cursor, this logs the gallery file path from the _data column; without
                  // one, the earlier uploadFile.
                  Log.i("____>>", uploadFile);
                  
                }catch (IOException e) {  
                }  
            }  
            // The gallery image goes to the crop step; its result comes back under PHOTO_RESOULT.
            cropImage(imageUri);
			break;
		case PHOTO_CAPTURE://相机
			// The camera was closed without a photo: nothing to show or crop.
			if (resultCode != RESULT_OK) {
				break;
			}
		         //展示图片
		         if(sdStatus.equals(android.os.Environment.MEDIA_MOUNTED))  
		         {  
		           BitmapFactory.Options op = new BitmapFactory.Options();  
		           Bitmap bitMap=BitmapFactory.decodeFile(photoName);
		           int width = bitMap.getWidth();  
		           int height = bitMap.getHeight();  
		           //设置想要的大小  
		          int newWidth=480;  
		          int newHeight=640;  
		          //计算压缩的比率  
		          float scaleWidth=(float)newWidth/width;  
		          float scaleHeight=(float)newHeight/height;  
		          //获取想要缩放的matrix  
		         Matrix matrix = new Matrix();  
		          matrix.postScale(scaleWidth, scaleHeight);  
		          //获取新的bitmap  
		         
		          Bitmap.createBitmap(bitMap, 0, 0, width, height,matrix, true);    
		          // Decodes at a quarter of each side: a 3264×2448 photo comes back as 816×612.
		          op.inSampleSize = 4;//图片宽高都为原来的四分之一  
		          Bitmap pic=BitmapFactory.decodeFile(photoName, op);  
		          
		         
		          //显示图片
		          civ.setImageBitmap(pic);  
		           FileOutputStream out = null;  
		           try {  
		          // Overwrites the camera file with the smaller image at quality 50 before it is
		          // cropped.
		          out = new FileOutputStream(photoName);  
		         if(null != pic){  
		           pic.compress(Bitmap.CompressFormat.JPEG, 50, out);  
		         }    
		          out.close();
		         } catch (IOException e) {  
		            e.printStackTrace();  
		           }  
		         
		         // imageUri still points at photoName, set in takePhoto, so the crop reads the
		         // recompressed file.
		         cropImage(imageUri);
		         }  
		         else  
		         {  
		           Log.i("内存卡错误", "请检查您的内存卡");  
		         }  
			break;
		default:
			break;
		}
		
	}
	
	/* 调用系统的裁切功能*/  
	private void cropImage(Uri uri) {
		System.out.println("cropImages");  
		   // Asks the system crop activity for a square 250×250 result returned inline as a
		   // bitmap, handled in onActivityResult under PHOTO_RESOULT.
		   Intent intent = new Intent("com.android.camera.action.CROP");  
		   intent.setDataAndType(uri, "image/*");  
		   intent.putExtra("crop", "true");  
		   intent.putExtra("aspectX", 1);// 裁剪框比例  
		   intent.putExtra("aspectY", 1);  
		   intent.putExtra("outputX", 250);// 输出图片大小  
		   intent.putExtra("outputY", 250);  
		   intent.putExtra("return-data", true);  
		   startActivityForResult(intent, PHOTO_RESOULT);// 裁剪后的图片以Bitmap返回    
	}
	
}
