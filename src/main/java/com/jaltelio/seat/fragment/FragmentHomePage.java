/*
 * Shows the home tab's reservation screen: it fetches the user's reservations from the server,
 * shows either a header with booking buttons or the reservation list, and schedules sign-in and
 * leave reminders from that list. Avatar changes run as a chain of activity results: gallery pick
 * or camera capture, then the system crop, then a server upload, and only after that a local save.
 * Study-room cancellation and sign-out come in through the list adapter's callbacks and end by
 * reloading the list. onCreateView must run first, because initView and initDialog fill the view
 * and dialog fields that every later step uses, and initDate then sets `_list` and `_orderFlag`
 * asynchronously.
 */
package com.jaltelio.seat.fragment;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.seat.R;
import com.jaltelio.seat.activity.CaptureActivity;
import com.jaltelio.seat.activity.MainActivity;
import com.jaltelio.seat.adapter.AllOrderAdapter;
import com.jaltelio.seat.adapter.DialogListAdapter;
import com.jaltelio.seat.intereface.GetData;
import com.jaltelio.seat.model.AllOrder;
import com.jaltelio.seat.model.CodeReultSave;
import com.jaltelio.seat.model.DialogInfoBean;
import com.jaltelio.seat.model.OrderSourceSave;
import com.jaltelio.seat.model.SchoolSave;
import com.jaltelio.seat.model.SetRemindSave;
import com.jaltelio.seat.utils.AnalyticalData;
import com.jaltelio.seat.utils.FileUtils;
import com.jaltelio.seat.utils.MyHttpUtils;
import com.jaltelio.seat.utils.MyListView;
import com.jaltelio.seat.utils.PopupWindowUtil;
import com.jaltelio.seat.utils.SetTimeUtil;
import com.jaltelio.seat.utils.SharedPreferencesUtil;
import com.jaltelio.seat.utils.StringUtils;
import com.jaltelio.seat.utils.ToolUtil;
import com.jaltelio.seat.widget.CircleImageView;
import com.jaltelio.seat.widget.CountDownTimerView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentHomePage extends Fragment implements View.OnClickListener, AllOrderAdapter.HomePageCallBack {
    private MyListView _lv;
    private CircleImageView _civ_lv, _civ;
    private TextView _bt_order, _bt_order_code, _tv_code;
    private LinearLayout _ll_head, _ll_noorder, _ll_ordered;
    private TextView _tv, _tv_lv;
    /**
     * True once the last successful load parsed a list; initShowHide uses it to choose the layout
     * and registTimed requires it before scheduling.
     */
    private boolean _orderFlag;
    private boolean flagRegist, flagLeave;
    private int remindRegist, remindLeave;
    /**
     * Replaced on each successful initDate; the adapter and both reminder loops read it.
     */
    private List<AllOrder> _list;
    private AllOrderAdapter adapter;
    private DialogListAdapter dialogAdapter;
    private FragmentTabHost mTabHost;
    private PopupWindow popupWindow;
    private Dialog dialog;
    private View dialogView;
    private ListView dialogListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Publishes this instance through MainActivity's static field so that code can reach the
        // fragment.
        MainActivity.fragment_home = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title, tab host and head bar belong to the hosting activity; onDestroyView reverses
        // these visibility changes.
        View view = inflater.inflate(R.layout.fragment_honepage, null);
        mTabHost = (FragmentTabHost) getActivity().findViewById(android.R.id.tabhost);
        mTabHost.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.rl_home_head).setVisibility(View.GONE);
        View viewHead = LayoutInflater.from(getActivity()).inflate(R.layout.home_head, null);
        TextView tv = (TextView) getActivity().findViewById(R.id.tv_title);
        tv.setText("自习室预约");
        // Resets the order source to the normal flow each time the view is built, so a source set
        // by another path does not carry over.
        SharedPreferencesUtil.saveDataString(getActivity(), OrderSourceSave.orderSource, OrderSourceSave.orderSource, OrderSourceSave.orderNormal);
        // initView must run before anything below touches `_tv_code`, `_lv` or the header views,
        // because it assigns all of them.
        initView(view, viewHead);
        initHeadPortrait();
        _tv_code.setVisibility(View.GONE);
        _tv_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), CaptureActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        // The header is added before initDate later sets an adapter; older ListView versions
        // accept header views only before setAdapter. Passing false makes the header row not
        // selectable.
        _lv.addHeaderView(viewHead, null, false);
        // The load is asynchronous, so the visibility chosen by initShowHide only replaces the
        // defaults set above once the server answers.
        initDate();
        checkApkUpdate();
        isFirstRemind();
        _bt_order.setOnClickListener(this);
        _bt_order_code.setOnClickListener(this);
        _civ_lv.setOnClickListener(this);
        _civ.setOnClickListener(this);
        return view;
    }

    private void isFirstRemind() {
        boolean isFirst = SharedPreferencesUtil.getDataBoolean(getActivity(), "isFirst", "isFirst", false);
        // The flag is saved only on the two listed brands, so on other devices this check repeats
        // on every view creation but shows nothing.
        if (!isFirst) {
            if ("Meizu".equals(Build.BRAND) || "Xiaomi".equals(Build.BRAND)) {
                ToolUtil.showLong(getActivity(), "请将位来加入自启动中,否则提醒将无法使用");
                SharedPreferencesUtil.saveDataBoolean(getActivity(), "isFirst", "isFirst", true);
            }
        }
    }

    private void checkApkUpdate() {
        // The default of true makes the first run check for an update; storing false afterwards
        // skips the check on later view creations.
        boolean isUpdate = SharedPreferencesUtil.getDataBoolean(getActivity(), "userInfo", "isUpdate", true);
        ToolUtil.log("是否更新=" + isUpdate);
        if (isUpdate) {
            MainActivity ma = new MainActivity();
            ma.checkApkUpdate(getActivity(), false);
            SharedPreferencesUtil.saveDataBoolean(getActivity(), "userInfo", "isUpdate", false);
        }
    }

    private void initHeadPortrait() {
        String nickname = SharedPreferencesUtil.getDataString(getActivity(), "userInfo", "userName", "你的昵称");
        String dataString = SharedPreferencesUtil.getDataString(getActivity(), "userInfo", "headPortrait", "");
        // Decoding failures are caught, so the nickname below is still shown even when the stored
        // portrait cannot be read.
        try {
            byte[] bitmapArray = Base64.decode(dataString, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
            _civ.setImageBitmap(bitmap);
            _civ_lv.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        _tv.setText(nickname);
        _tv_lv.setText(nickname);
    }

    /**
     * The no-order header and the ordered layout are mutually exclusive, and the scan entry
     * `_tv_code` is visible only when a list has loaded.
     */
    private void initShowHide() {
        if (_orderFlag) {
            _ll_head.setVisibility(View.GONE);
            _ll_noorder.setVisibility(View.GONE);
            _ll_ordered.setVisibility(View.VISIBLE);
            _tv_code.setVisibility(View.VISIBLE);
        } else {
            _ll_head.setVisibility(View.VISIBLE);
            _ll_noorder.setVisibility(View.VISIBLE);
            _ll_ordered.setVisibility(View.GONE);
            _tv_code.setVisibility(View.GONE);
        }

    }

    /**
     * Views are looked up in two trees: the list header (`viewHead`) and the fragment layout
     * (`view`); the same name and photo appear in both.
     */
    private void initView(View view, View viewHead) {
        _tv_code = (TextView) viewHead.findViewById(R.id.tv_code_order);
        _civ_lv = (CircleImageView) viewHead.findViewById(R.id.civ_lv_photo);
        _tv_lv = (TextView) viewHead.findViewById(R.id.tv_lv_name);
        _lv = (MyListView) view.findViewById(R.id.lv_ordered_all);
        _civ = (CircleImageView) view.findViewById(R.id.civ_photo);
        _tv = (TextView) view.findViewById(R.id.tv_name);
        _ll_head = (LinearLayout) view.findViewById(R.id.ll_home_head);
        _ll_noorder = (LinearLayout) view.findViewById(R.id.ll_homenoorder);
        _ll_ordered = (LinearLayout) view.findViewById(R.id.ll_homeorder);
        _bt_order = (TextView) view.findViewById(R.id.bt_homeorder);
        _bt_order_code = (TextView) view.findViewById(R.id.bt_homeorder_code);
        initDialog();
    }

    /**
     * The dialog is built once and reused; showYxsRoomDetail only swaps its list adapter, and its
     * two bottom buttons are routed through onClick.
     */
    private void initDialog() {
        dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.alertdialog, null);
        if (dialogView != null) {
            dialogListView = (ListView) dialogView.findViewById(R.id.dialog_listview);
            TextView left_bottom = (TextView) dialogView.findViewById(R.id.left_bottom);
            TextView right_bottom = (TextView) dialogView.findViewById(R.id.right_bottom);
            left_bottom.setOnClickListener(this);
            right_bottom.setOnClickListener(this);
            dialog = new Dialog(getActivity(), R.style.AlertDialogStyle);
            dialog.setContentView(dialogView);
            WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
            // Sizes the dialog relative to the screen, e.g. a 1080×1920 display gives a 1026 px
            // wide, 960 px tall window.
            p.height = (int) (display.getHeight() * 0.5);
            p.width = (int) (display.getWidth() * 0.95);
            dialogWindow.setAttributes(p);
        }
    }

    /**
     * Request codes for onActivityResult: 0 is a gallery pick, 1 is the crop result and 2 is a
     * camera capture; 100 is used separately by registerYxs.
     */
    private static final int IMAGE_CODE = 0;
    private static final int PHOTO_RESOULT = 1;
    private static final int PHOTO_CAPTURE = 2;
    private String IMAGE_TYPE = "image/*";
    /**
     * Static, so takePhoto's reassignment is shared by every instance; PHOTO_CAPTURE later decodes
     * the file named by `photoName`.
     */
    private static String photoPath = Environment.getExternalStorageDirectory().getPath() + "zhiwl/";
    private static String photoName = photoPath + "tmp.jpg";
    /**
     * Source handed to the crop step; it is replaced by the picked content URI or by the camera
     * output file.
     */
    Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "image.jpg"));
    /**
     * Local file path that changeHeadPhoto uploads; set by a gallery pick and then by the JPEG
     * saved from the crop result.
     */
    private String uploadFile;

    /**
     * Handles the avatar popup buttons, the cancel dialog buttons and the home buttons in one
     * place, since all of them register this fragment as their listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 拍照更改頭像
            case R.id.btn_take_photo:
                takePhoto();
                break;
        // 相册选择图片
            case R.id.btn_pick_photo:
                pickPhoto();
                break;
        // 退出
            case R.id.btn_cancel:
                // Nulling after dismiss lets changePhoto create a fresh popup next time; takePhoto
                // and pickPhoto do the same before they launch.
                popupWindow.dismiss();
                popupWindow = null;
                break;
            case R.id.left_bottom:
                closeDialog();
                break;
            case R.id.right_bottom:
                // Builds a comma-joined list of the checked dialog rows; an empty result means
                // nothing is checked, so no request is sent.
                String id = getCancleYxsIds();
                if (StringUtils.isEmpty(id)) {
                    Toast.makeText(getActivity(), "请选择需要取消的预约记录", Toast.LENGTH_SHORT).show();
                } else {
                    cancleYXS(id);
                }
                break;
            case R.id.civ_photo:
                changePhoto();
                break;
            case R.id.bt_homeorder:
                // Marks the booking as started from the home page before switching to tab index 1.
                SharedPreferencesUtil.saveDataString(getActivity(), OrderSourceSave.orderSource, OrderSourceSave.orderSource, OrderSourceSave.orderNormal);
                SharedPreferencesUtil.saveDataBoolean(getActivity(), OrderSourceSave.orderSource, OrderSourceSave.homeOrder, true);
                MainActivity.mTabHost.setCurrentTab(1);
                break;
            case R.id.bt_homeorder_code:
                Intent intent = new Intent();
                intent.setClass(getActivity(), CaptureActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.civ_lv_photo:
                changePhoto();
                break;

            default:
                break;
        }
    }

    // 调用系统相册
    private void pickPhoto() {
        // Only reachable from the popup built by changePhoto, so `popupWindow` has been set when
        // this runs.
        popupWindow.dismiss();
        popupWindow = null;
        Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
        getAlbum.setType(IMAGE_TYPE);
        startActivityForResult(getAlbum, IMAGE_CODE);
    }

    // 拍照
    private void takePhoto() {
        popupWindow.dismiss();
        popupWindow = null;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes its full-size image to this file through EXTRA_OUTPUT; `photoName` and
        // `imageUri` both point to it, so onActivityResult can rescale it and then crop it.
        photoPath = FileUtils.getDir("seatorder", getActivity());
        File file = new File(photoPath, FileUtils.dateformaterfilename());
        photoName = file.getAbsolutePath();
        imageUri = Uri.fromFile(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, PHOTO_CAPTURE);
    }

    /**
     * Each call inflates a new popup, and its buttons report back to onClick. The parent view is a
     * fresh inflation, not the shown layout, and PopupWindowUtil places the popup against it.
     */
    private void changePhoto() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_select_pic, null);
        Button bt_take_photo = (Button) view.findViewById(R.id.btn_take_photo);// 拍照
        Button bt_pick_photo = (Button) view.findViewById(R.id.btn_pick_photo);// 相册
        Button bt_cancel = (Button) view.findViewById(R.id.btn_cancel);// 取消
        View parentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_honepage, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        PopupWindowUtil.setConfig(popupWindow, view, parentView, 2);
        bt_take_photo.setOnClickListener(this);
        bt_pick_photo.setOnClickListener(this);
        bt_cancel.setOnClickListener(this);
    }

    /**
     * Fetches the reservations of the stored user id (0 if none is saved) and rebuilds the
     * adapter. It is also the refresh path after pull-to-refresh, cancel, sign-out and a code-scan
     * result.
     */
    public void initDate() {
        int userInfoId = SharedPreferencesUtil.getDataInt(getActivity(), "userInfo", "userInfoId", 0);
        String[] key = new String[] { "userInfoId" };
        String[] value = new String[] { String.valueOf(userInfoId) };
        MyHttpUtils.getData(getActivity(), key, value, "reservation/selectReservationByUser", new GetData() {
            @Override
            public void onGetData(String result) {
                // Completes any pending pull-to-refresh first, so the spinner stops even when the
                // result is null and nothing else changes.
                _lv.onRefreshComplete();
                if (result != null) {
                    // Caches the raw response under "orderRemind" before parsing, so the stored
                    // copy matches what the server sent even if parsing yields no list.
                    SharedPreferencesUtil.saveDataString(getActivity(), "orderRemind", "orderRemind", result);
                    _list = AnalyticalData.fromJsonListAllOrder(result);
                    System.out.println(_list);
                    // A null parse switches to the no-order layout; a non-null list, even an empty
                    // one, counts as ordered, but reminders are set only when it has entries.
                    if (_list != null) {
                        _orderFlag = true;
                        adapter = new AllOrderAdapter(getActivity(), _list);
                        adapter.setCallBack(FragmentHomePage.this);
                        _lv.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        if (_list != null && !_list.isEmpty()) {
                            setRemind();
                        }
                        // The refresh listener calls initDate again; it is set after each
                        // successful load, so pull-to-refresh only works once a list has arrived.
                        _lv.setonRefreshListener(new MyListView.OnRefreshListener() {
                            @Override
                            public void onRefresh() {
                                initDate();
                            }
                        });
                    } else {
                        _orderFlag = false;
                    }
                    initShowHide();
                }
            }
        });
    }

    /**
     * Drives the avatar chain: pick (0) or capture (2) lead to cropImage, and the crop result (1)
     * is saved, encoded and uploaded. Code 100 returns from the room scan.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String sdStatus = Environment.getExternalStorageState();
        switch (requestCode) {
            case IMAGE_CODE:
                if (data != null && !"".equals(data)) {
                    imageUri = data.getData();
                    if (imageUri.toString().startsWith("content://com.android.providers.media.documents/")) {
                        String[] photo_split = imageUri.toString().split("%3A");
                        uploadFile = "content://media/external/images/media/" + photo_split[1];
                        imageUri = Uri.parse(uploadFile);
                    } else {
                        // The activity may already be gone when the result arrives; the break then
                        // skips both the lookup and the crop.
                        if (getActivity() == null) {
                            break;
                        }
                        ContentResolver resolver = getActivity().getContentResolver();
                        if (requestCode == IMAGE_CODE) {
                            try {
                                Uri originalUri = data.getData();
                                MediaStore.Images.Media.getBitmap(resolver, originalUri);
                                String[] proj = { MediaStore.Images.Media.DATA };
                                Cursor cursor = getActivity().managedQuery(originalUri, proj, null, null, null);
                                // A file:// answer, or a provider that answers no query, gives no cursor.
                                if (cursor != null) {
                                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                    cursor.moveToFirst();
                                    uploadFile = cursor.getString(column_index);
                                }

                            } catch (IOException e) {
                                // ignored
                            }
                        }
                    }
                    // Both branches reach the crop with `imageUri`; only the media query above
                    // also sets `uploadFile`.
                    cropImage(imageUri);
                }
                break;
            case PHOTO_RESOULT:
                Log.i("____>>", "进入回调结果");
                if (data != null && !"".equals(data)) {
                    Bitmap bitmap;
                    Bundle extras = data.getExtras();
                    if (extras != null && extras.getParcelable("data") != null) {
                        bitmap = extras.getParcelable("data");
                        // The timestamped name keeps crops from overwriting one another; hh is the
                        // 12-hour field, so e.g. 10 minutes past 3 PM and 3 AM on the same day
                        // give the same name.
                        SimpleDateFormat sdf = new SimpleDateFormat("MMddhhmmss");
                        Date dt = new Date();
                        String picN = "cy" + sdf.format(dt) + ".jpg";
                        // The cropped image is written as JPEG quality 80 into the app cache, and
                        // that path becomes the upload file for changeHeadPhoto.
                        String path = getActivity().getCacheDir() + "/" + picN;
                        try {
                            FileOutputStream fos = new FileOutputStream(path);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                            fos.flush();
                            fos.close();
                            uploadFile = path;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
                        // A separate lossless PNG copy is Base64-encoded. It is stored as the
                        // local head portrait only after the server reports success.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream);
                        byte[] bytes = bStream.toByteArray();
                        final String headPortrait = Base64.encodeToString(bytes, Base64.DEFAULT);
                        // Upload and local save happen inside changeHeadPhoto; the avatar views
                        // change only on a reported success.
                        changeHeadPhoto(headPortrait, bitmap);
                    }
                }
                break;
            // The camera returns no bitmap in the intent here; the image is read back from
            // `photoName`, which takePhoto set.
            case PHOTO_CAPTURE:
                // 判断内存卡是否存在
                if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
                    BitmapFactory.Options op = new BitmapFactory.Options();
                    Bitmap bitMap = null, pic = null;
                    bitMap = BitmapFactory.decodeFile(photoName);
                    if (bitMap != null) {
                        int width = bitMap.getWidth();
                        int height = bitMap.getHeight();
                        int newWidth = 480;
                        int newHeight = 640;
                        // 计算缩放比例
                        float scaleWidth = ((float) newWidth) / width;
                        float scaleHeight = ((float) newHeight) / height;
                        // 取得想要缩放的matrix参数
                        Matrix matrix = new Matrix();
                        matrix.postScale(scaleWidth, scaleHeight);
                        // Scales to 480×640 whatever the source size, e.g. 1920×2560 gives factors
                        // 0.25 and 0.25; width and height are scaled separately, so other aspect
                        // ratios are stretched.
                        bitMap = Bitmap.createBitmap(bitMap, 0, 0, width, height, matrix, true);
                        // A sample size of 4 decodes at a quarter of each dimension, e.g.
                        // 2560×1920 becomes 640×480, which keeps memory low before the file is
                        // rewritten.
                        op.inSampleSize = 4;
                        pic = BitmapFactory.decodeFile(photoName, op);
                        FileOutputStream fos = null;
                        try {
                            // Overwrites the captured file in place with the smaller JPEG at
                            // quality 50, so the crop below reads the reduced image through
                            // `imageUri`.
                            fos = new FileOutputStream(photoName);
                            if (pic != null) {
                                pic.compress(Bitmap.CompressFormat.JPEG, 50, fos);// 把数据写入文件
                            }
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        cropImage(imageUri);
                    }
                } else
                    ToolUtil.log("内存卡错误,请检查您的内存卡");
                break;
            // Returned from CaptureActivity started by registerYxs; a resultType of 2 reloads the
            // list, and any other value leaves it as it is.
            case 100:
                if (data != null) {
                    int resultType = data.getIntExtra("resultType", 0);
                    if (resultType == 2) {
                        initDate();
                    }
                }
                break;
        }
    }

    /**
     * Uploads `uploadFile` together with the user id. The Base64 string and bitmap are kept in the
     * callback and applied only when "success" is the string "true"; otherwise the server message
     * is shown.
     */
    private void changeHeadPhoto(final String headPortrait, final Bitmap bitmap) {
        int userInfoId = SharedPreferencesUtil.getDataInt(getActivity(), "userInfo", "userInfoId", 0);
        // Uses the path set by the most recent pick or crop save; this method is only called from
        // the crop-result branch.
        File file = new File(uploadFile);
        String[] key = new String[] { "userInfoId" };
        String[] value = new String[] { String.valueOf(userInfoId) };
        MyHttpUtils.getDataRegist(getActivity(), key, value, "userInfo/updateHeadPortrait", file, new GetData() {
            @Override
            public void onGetData(String result) {
                if (result != null) {
                    JSONObject dataJson;
                    try {
                        dataJson = new JSONObject(result);
                        // The success field is compared as a string, so only a textual "true"
                        // counts as success.
                        if ("true".equals(dataJson.getString("success"))) {
                            ToolUtil.show(getActivity(), dataJson.getString("message"));
                            SharedPreferencesUtil.saveDataString(getActivity(), "userInfo", "headPortrait", headPortrait);
                            _civ.setImageBitmap(bitmap);
                            _civ_lv.setImageBitmap(bitmap);
                        } else {
                            ToolUtil.show(getActivity(), dataJson.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Asks for a square 250×250 crop, returned as a bitmap in the result extras under "data",
     * which the PHOTO_RESOULT branch reads.
     */
    private void cropImage(Uri uri) {
        System.out.println("cropImages");
        Log.i("____>>", "进入图片裁剪");
        // 裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // 裁剪框的比例，1：1
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 裁剪后输出图片的尺寸大小
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("return-data", true); // true:不返回uri，false：返回uri
        startActivityForResult(intent, PHOTO_RESOULT);
    }

    /**
     * Reads the two reminder switches (both default to on) and the lead times in minutes, then
     * schedules each enabled kind; it is called from initDate only when the list has entries.
     */
    protected void setRemind() {
        ToolUtil.log("进入设置提醒方法内");
        if (getActivity() != null) {
            flagRegist = SharedPreferencesUtil.getDataBoolean(getActivity(), SetRemindSave.registPreFlag,
                    SetRemindSave.registPreFlag, true);
            flagLeave = SharedPreferencesUtil.getDataBoolean(getActivity(), SetRemindSave.leavePreFlag,
                    SetRemindSave.leavePreFlag, true);
            String timeLeave = SharedPreferencesUtil.getDataString(getActivity(), SetRemindSave.setTimeLeave,
                    SetRemindSave.setTimeLong, SetRemindSave.fiveMinute);
            String timeRegist = SharedPreferencesUtil.getDataString(getActivity(), SetRemindSave.setTimeRegist,
                    SetRemindSave.setTimeLong, SetRemindSave.fiveMinute);
            // The hour option maps to 60. Any other value drops its last two characters before
            // parsing, so a value made of a number plus a two-character unit, e.g. "30" plus the
            // unit, gives 30.
            if ("1小时".equals(timeRegist))// 1小时
                remindRegist = 60;
            else
                remindRegist = Integer.valueOf(timeRegist.substring(0, timeRegist.length() - 2));
            if ("1小时".equals(timeLeave))// 1小时
                remindLeave = 60;
            else
                remindLeave = Integer.valueOf(timeLeave.substring(0, timeLeave.length() - 2));

            // Each kind is gated separately, so turning off sign-in reminders leaves leave
            // reminders scheduled.
            if (flagRegist) {
                registTimed();
            }
            if (flagLeave) {
                leaveTimed();
            }
        }
    }

    /** 签到提醒 */
    private void registTimed() {
        // Sign-in reminders are set for every reservation, by reservation id with type 0.
        // They require both a loaded order list and the sign-in flag.
        if (_orderFlag && flagRegist) {
            for (int i = 0; i < _list.size(); i++) {
                SetTimeUtil.setTime(getActivity(), _list.get(i).getSreservationBeginTime(), remindRegist,
                        _list.get(i).getReservationId(), 0);
            }
        } else
            return;
    }

    /** 离位提醒 */
    private void leaveTimed() {
        // Leave reminders use each reservation's end time and type 2, and only for entries whose
        // getNotArrive is 2.
        if (flagLeave) {
            for (int i = 0; i < _list.size(); i++) {
                if (2 == _list.get(i).getNotArrive()) {
                    SetTimeUtil.setTime(getActivity(), _list.get(i).getSreservationEndTime(), remindLeave,
                            _list.get(i).getReservationId(), 2);
                }
            }
        } else
            return;
    }

    /**
     * Both guards make repeated show or close calls harmless: showing a visible dialog or closing
     * a hidden one does nothing.
     */
    private void showDialog() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    private void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Joins the ids of selected rows, e.g. rows 3 and 7 selected gives ",3,7", which is trimmed to
     * "3,7"; with no adapter or no selection the result is empty.
     */
    private String getCancleYxsIds() {
        String value = "";
        if (dialogAdapter != null) {
            List<DialogInfoBean> diListBean = dialogAdapter.getList();
            if (diListBean != null && diListBean.size() > 0) {
                for (DialogInfoBean di : diListBean) {
                    if (di.isSelect()) {
                        value += ("," + di.getId());
                    }
                }
            }

        }
        // Strips only the leading comma added before the first id.
        if (!"".equals(value)) {
            value = value.substring(1);
        }
        return value;
    }

    /**
     * Sends the joined ids in a single request; on success it closes the dialog and reloads so the
     * list drops the cancelled entries.
     */
    private void cancleYXS(String id) {
        if (!StringUtils.isEmpty(id)) {
            String[] key = { "id" };
            String[] value = { id };
            MyHttpUtils.getData(getActivity(), key, value, "researchRoomReservation/cancleReservation", new GetData() {

                @Override
                public void onGetData(String result) {
                    try {
                        if (result != null) {
                            JSONObject dataJson = new JSONObject(result);
                            if ("true".equals(dataJson.getString("success"))) {
                                Toast.makeText(getActivity(), "取消预约成功", Toast.LENGTH_SHORT).show();
                                closeDialog();
                                initDate();
                            } else {
                                ToolUtil.show(getActivity(), dataJson.getString("message"));
                            }
                        } else {
                            Toast.makeText(getActivity(), "取消预约失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Reverses the activity-level visibility changes from onCreateView and clears the saved scan
     * result, so a later screen does not reuse a stale code.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mTabHost.setVisibility(View.GONE);
        getActivity().findViewById(R.id.rl_home_head).setVisibility(View.VISIBLE);
        SharedPreferencesUtil.saveDataString(getActivity(), CodeReultSave.codeRestlt, CodeReultSave.code, "");
    }

    @Override
    public void showYxsRoomDetail(View v, List<DialogInfoBean> list) {
        showDialog();
        // A new adapter is created on each call, so selections from an earlier opening are not
        // kept.
        dialogAdapter = new DialogListAdapter(getActivity(), list);
        dialogListView.setAdapter(dialogAdapter);
    }

    /**
     * Resolves the room id from the info text, then opens the scanner with that id and source
     * "yxs"; request code 100 brings the result back to onActivityResult.
     */
    @Override
    public void registerYxs(View v, String info) {
        int id = getYxsId(info);
        if (id == -1) {
            Toast.makeText(getActivity(), "不能找到研修室Id", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            intent.putExtra("yxsId", id);
            intent.putExtra("source", "yxs");
            intent.setClass(getActivity(), CaptureActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 100);
        }

    }

    /**
     * The stored value holds ";"-separated "id,name" pairs. With "4,A;9,B" and info containing "B"
     * the result is 9; if several names occur in info the last match wins, and no match gives -1.
     */
    private int getYxsId(String info) {
        int value = -1;
        if (StringUtils.isEmpty(info)) {
            return -1;
        } else {
            String nameId = SharedPreferencesUtil.getDataString(getActivity(), SchoolSave.school,
                    SchoolSave.buildingIdNameYxs, "");
            if (!StringUtils.isEmpty(nameId)) {
                String[] ss = nameId.split(";");
                for (String s : ss) {
                    if (!StringUtils.isEmpty(s)) {
                        String id = s.split(",")[0];
                        String name = s.split(",")[1];
                        if (info.contains(name)) {
                            value = Integer.parseInt(id);
                        }
                    }
                }
            }
        }
        return value;
    }

    /**
     * Picks the id of the first room reservation whose getNotArrive is 2, or -1 when there is no
     * order, no list or no such entry.
     */
    private int getReYxsId(AllOrder order) {
        int value = -1;
        if (order == null || order.getRoomReservationList() == null) {
            return -1;
        } else {
            List<DialogInfoBean> infoBean = order.getRoomReservationList();
            for (DialogInfoBean ib : infoBean) {
                if (ib.getNotArrive() == 2) {
                    value = ib.getId();
                    break;
                }
            }

        }
        return value;
    }

    /**
     * Signs out of the room found by getReYxsId; on success it stops the passed countdown view and
     * reloads the list.
     */
    @Override
    public void leaveYxs(final CountDownTimerView timerView, AllOrder order) {
        int id = getReYxsId(order);
        if (id == -1) {
            Toast.makeText(getActivity(), "不能找到研修室Id", Toast.LENGTH_SHORT).show();
        } else {
            String[] key = { "id" };
            String[] value = { String.valueOf(id) };
            MyHttpUtils.getData(getActivity(), key, value, "researchRoomReservation/signOut", new GetData() {

                @Override
                public void onGetData(String result) {
                    try {
                        if (result != null) {
                            JSONObject dataJson = new JSONObject(result);
                            if ("true".equals(dataJson.getString("success"))) {
                                ToolUtil.show(getActivity(), dataJson.getString("message"));
                                timerView.stop();
                                initDate();
                            } else {
                                ToolUtil.show(getActivity(), dataJson.getString("message"));
                            }
                        } else {
                            ToolUtil.show(getActivity(), "研修室离席失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }

    }

}
