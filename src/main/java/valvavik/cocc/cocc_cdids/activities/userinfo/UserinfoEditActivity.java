/*
 * Lets the user view and edit their nickname, gender, birthday and avatar, then sends them to the
 * server. initView fills the screen from a personal-info query and asks for camera and storage
 * permissions; initData builds the birthday picker, and initListener routes row clicks to onClick.
 * An avatar change runs as a chain of activity results: a gallery pick or camera shot, then a
 * square crop written to tempFile, then, after three seconds, an upload whose returned name is
 * stored in picName. subMit later sends the edited text, gender and picName together, and finishes
 * the activity when the server answers. Network callbacks are delivered on the main thread, so
 * they update views directly.
 */
package valvavik.cocc.cocc_cdids.activities.userinfo;

import android.Manifest;
import valvavik.cocc.cocc_cdids.config.Constant;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.appcompat.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.base.BaseActivity;
import valvavik.cocc.cocc_cdids.beans.Pickers;
import valvavik.cocc.cocc_cdids.config.MyApplication;
import valvavik.cocc.cocc_cdids.net.BaseResult;
import valvavik.cocc.cocc_cdids.net.SimpleSubscriber;
import valvavik.cocc.cocc_cdids.net.response.QueryUserinfoResult;
import valvavik.cocc.cocc_cdids.net.response.UploadImageResult;
import valvavik.cocc.cocc_cdids.utils.CommonUtil;
import valvavik.cocc.cocc_cdids.utils.FileUtils;
import valvavik.cocc.cocc_cdids.utils.SharedPreferencesUtils;
import valvavik.cocc.cocc_cdids.utils.StringUtil;
import valvavik.cocc.cocc_cdids.views.DatePicker.CustomDatePicker;
import valvavik.cocc.cocc_cdids.views.PickerScrollView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 *
 *  个人信息修改界面(个人中心)
 */
public class UserinfoEditActivity extends BaseActivity implements View.OnClickListener, PickerScrollView.onSelectListener {

    /**
     * UserinfoEditActivity$$ViewInjector.inject fills these widget fields and its reset sets them
     * back to null.
     */
    @InjectView(R.id.iv_head_icon)
    ImageView ivHeadIcon;
    @InjectView(R.id.tv_header)
    TextView tvHeader;
    @InjectView(R.id.iv_avator)
    ImageView ivAvator;
    @InjectView(R.id.ll_avator)
    LinearLayout llAvator;

    /**
     * Editable nickname field. Its text is sent by subMit, and onActivityResult writes a returned
     * modifyName extra into it.
     */
    @InjectView(R.id.tv_nicheng)
    AppCompatEditText tvNicheng;
    @InjectView(R.id.ll_gender)
    LinearLayout llGender;
    @InjectView(R.id.tv_gender)
    TextView tvGender;
    @InjectView(R.id.ll_name)
    LinearLayout llName;
    @InjectView(R.id.tv_birthday)
    TextView tvBirthday;
    @InjectView(R.id.ll_birth)
    LinearLayout llBirth;
    @InjectView(R.id.tv_passwd)
    TextView tvPasswd;
    @InjectView(R.id.ll_passwd)
    LinearLayout llPasswd;
    @InjectView(R.id.tv_phonenum)
    TextView tvPhonenum;
    @InjectView(R.id.btn_submit)
    Button btnSubmit;
    /**
     * Built in initData with a range from 1900-01-01 up to the moment initData ran. Its callback
     * writes only the date part into tvBirthday.
     */
    CustomDatePicker customDatePicker;

    /**
     * Assigned in initView and read by the dialogs, permission checks, preference lookup and
     * subscribers, so it is null until initView has run.
     */
    Context context;

    private Dialog genderDialog;//修改性别弹出框
    /**
     * Created anew on each avatar-row click, and dismissed by its cancel entry or once a cropped
     * image is shown.
     */
    private Dialog dialog;//修改头像弹出框
    /**
     * The password row starts its screen with this code. onActivityResult reads a modifyName extra
     * from any OK result under this code into the nickname field.
     */
    private int MODIFY_NAME= 1;//修改名字时或去到修改后的名字时 带的请求标志
    private int MODIFY_GENDER= 2 ;//修改性别时带的请求标志
    /**
     * 0 stands for 男 and 1 for 女, as in genderMap. It is set from the server, the picker and
     * selectGender, and subMit sends it as it is.
     */
    private int gender;//用户性别
    private boolean isFirst=true;
    /**
     * Maps a gender code to the label that the confirm button writes back into tvGender.
     */
    private HashMap<Integer,String> genderMap;//性别集合
    /**
     * Server-side name of the last uploaded avatar, taken from the upload response. It stays empty
     * until an upload returns a name, and subMit sends it whatever its value.
     */
    private String picName="";   //头像文件地址
    /**
     * Picker rows in the order 男 then 女, so each row index equals the gender code that
     * selectGender passes to setSelected.
     */
    List<Pickers> list = new ArrayList<>();
    @Override
    protected int getLayoutId() {
        return R.layout.activity_userinfo;
    }

    @Override
    public void initView() {
        CommonUtil.setBackGroundMode01(this);
        context = this;
        tvHeader.setText("个人信息");
        genderMap = new HashMap<>();
        genderMap.put(0,"男");
        genderMap.put(1,"女");
        // The picker rows are added here, so selectGender relies on initView having already run.
        list.add(new Pickers("男","0"));
        list.add(new Pickers("女","1"));
        ivHeadIcon.setVisibility(View.GONE);
        // Shows the stored UserId preference value in the phone-number row.
        CommonUtil.setText(tvPhonenum, SharedPreferencesUtils.getString(context,"UserId"));
        getUserInfo();//请求用户基本信息
        //请求一些权限
        if(ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(context,Manifest.permission.READ_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(context,Manifest.permission.WRITE_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED){
            // Asks for all three permissions together when any one of them is missing. The camera
            // entry and the delayed upload check the permissions again at the moment they run.
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE},PHOTO_REQUEST_CUT);
        }
    }

    /**
     * 获取用户基本信息
     */
    private void getUserInfo() {
        MyApplication myApplication = (MyApplication) getApplication();
        // Fetches the profile with a null argument. The loading dialog appears on subscribe and is
        // dismissed on completion or on error.
        final Observable<QueryUserinfoResult> userinfoObservable = myApplication.getHttpClient().QueryPersonalInfo(null);

        // Both subscription and delivery are on the main thread, so onNext can set views directly.
        Subscription subscription = userinfoObservable.doOnSubscribe(new Action0() {
            @Override
            public void call() {
                showLodingDiaolog();
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<QueryUserinfoResult>(context){
                    @Override
                    public void onNext(QueryUserinfoResult queryUserinfoResult) {
                        // Only the first entry of returnData is used. A null result or an empty
                        // list leaves every field as it was.
                        if(queryUserinfoResult!=null){
                            List<QueryUserinfoResult.ReturnDataBean> beanlist=queryUserinfoResult.getReturnData();
                            if(queryUserinfoResult.getReturnData()!=null&&queryUserinfoResult.getReturnData().size()>0){
                                CommonUtil.setTextNoNull(tvNicheng,beanlist.get(0).getNickname());
                                if(beanlist.get(0).getBirthday()!=null){
                                    // A value of the form yyyy-MM-dd 00:00:00 keeps its date
                                    // followed by a trailing space; any other time part is left in
                                    // place.
                                    CommonUtil.setTextNoNull(tvBirthday,beanlist.get(0).getBirthday().replace("00:00:00",""));
                                }
                                // gender takes the server value even when it is neither 0 nor 1.
                                // In that case tvGender keeps its previous text.
                                gender=beanlist.get(0).getGender();
                                if(beanlist.get(0).getGender()==0){
                                    tvGender.setText("男");
                                }else if(beanlist.get(0).getGender()==1){
                                    tvGender.setText("女");
                                }
                                if(!StringUtil.isEmpty(beanlist.get(0).getHeadimg())){
                                    // The avatar is downloaded by wrapping its address in a
                                    // one-item Observable. map decodes the image on an io thread,
                                    // and onNext makes it circular on the main thread.
                                    Observable.from(new String[] { Constant.server("http://images.example:10080/file/download/"+beanlist.get(0).getHeadimg()) })//imageUrls 图片 url 地址集
                                            .map(new Func1<String, Bitmap>() {//使用 map 操作符，将传递过来的 String 类型的 Url 路径转换成 bitmap 对象
                                                @Override
                                                public Bitmap call(String url) {
                                                    Bitmap    bitmap=FileUtils.decodeUriAsBitmapFromNet(url);
                                                    return bitmap;
                                                }
                                            }).subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Subscriber<Bitmap>() {
                                                @Override
                                                public void onCompleted() {
                                                }
                                                // A failed download leaves the current avatar image
                                                // unchanged.
                                                @Override
                                                public void onError(Throwable e) {
                                                }
                                                @Override
                                                public void onNext(Bitmap bitmap) {
                                                    RoundedBitmapDrawable drawable= RoundedBitmapDrawableFactory.create(getResources(),bitmap);
                                                    drawable.setCircular(true);
                                                    ivAvator.setImageDrawable(drawable);
                                                }
                                            });

                                }
                            }
                        }
                    }

                    // The loading dialog is dismissed on either terminal event, so it closes
                    // whether the query succeeds or fails.
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        DismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        DismissLoadingDialog();
                    }
                });
        addSubscription(subscription);
    }

    @Override
    protected void initData() {
        //获取选定日期
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        // now is the picker's upper bound, so no birthday later than the moment the screen was set
        // up can be chosen.
        String now = sdf.format(new Date());
        customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                // The picker hands back yyyy-MM-dd HH:mm. Splitting on the space keeps only the
                // yyyy-MM-dd part.
                tvBirthday.setText(time.split(" ")[0]);

            }
        }, "1900-01-01 00:00", now); // 初始化日期格式请用：yyyy-MM-dd HH：mm，否则不能正常运行
        customDatePicker.showSpecificTime(false); // 不显示时和分
        customDatePicker.setIsLoop(false); // 不允许循环滚动
    }

    @Override
    protected void initListener() {
        // Only the rows and the submit button are wired here. Buttons inside the dialogs get this
        // listener when their dialog is built.
        llAvator.setOnClickListener(this);
        llBirth.setOnClickListener(this);
        llGender.setOnClickListener(this);
        llName.setOnClickListener(this);
        llPasswd.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One handler serves the screen rows and the buttons inside the avatar and gender dialogs,
        // told apart by view id.
        switch (v.getId()){
            case R.id.btn_submit:
                subMit();
                break;
            case R.id.ll_avator:
                //修改头像
                View view= View.inflate(context,R.layout.item_select_avatar,null);
                TextView tvLoacl=(TextView)view.findViewById(R.id.tv_dialog_choose_local);
                TextView tvPhont=(TextView)view.findViewById(R.id.tv_dialog_choose_photo);
                TextView tvCancel=(TextView) view.findViewById(R.id.tv_dialog_choose_cancle);
                dialog = new Dialog(context,R.style.Translucent_NoTitle);
                dialog.setContentView(view);
                dialog.setCanceledOnTouchOutside(true);//点击外部关闭对话框
                dialog.show();
                tvLoacl.setOnClickListener(this);
                tvPhont.setOnClickListener(this);
                tvCancel.setOnClickListener(this);
                break;
            case R.id.ll_gender:
                //选择性别
                this.selectGender();
                break;
            case R.id.ll_birth:
                //选择生日
                if(StringUtil.isEmpty(tvBirthday.getText().toString())){
                    // An empty birthday opens the picker at 1900-01-01, the lower end of its
                    // range. Otherwise the picker opens at the date text currently shown.
                    customDatePicker.show("1900-01-01");//未设置生日时默认显示1900-01-01
                }else {
                    customDatePicker.show(tvBirthday.getText().toString());//显示当前生日
                }
                break;
            case R.id.ll_passwd:
                //跳转修改界面 修改密码
                Intent name=new Intent(context,ModifyPwdActivity.class);
                startActivityForResult(name,MODIFY_NAME);
                break;
            case R.id.tv_gender_cancle:
                //性别选择对话框取消
                genderDialog.dismiss();
                break;
            case R.id.tv_gender_select:
                //性别选择对话框确定事件
                tvGender.setText(genderMap.get(gender));
                genderDialog.dismiss();
                break;
            case R.id.tv_dialog_choose_photo:
                //开启拍照
                if(ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA)==PackageManager.PERMISSION_GRANTED){
                    ChooseTakePhoto();
                }
                break;
            case R.id.tv_dialog_choose_local:
                //开启原始文件资源管理器
                ChooseLocal();
                break;
            case R.id.tv_dialog_choose_cancle:
                //头像对话框取消
                dialog.dismiss();
                break;
            default:
                break;
        }

    }

    /**
     * 提交修改
     */
    private void subMit() {
        MyApplication myApplication = (MyApplication) getApplication();
        // Dashes in the birthday become slashes, so yyyy-MM-dd is sent as yyyy/MM/dd. picName is
        // empty unless an avatar upload has returned a name.
        Observable<BaseResult> observable = myApplication.getHttpClient().UpdatePersonalInfo(tvNicheng.getText().toString(), gender, tvBirthday.getText().toString().replace("-","/"),picName);
        Log.i("TAG","昵称："+tvNicheng.getText().toString()+",性别："+gender+",生日:"+tvBirthday.getText().toString().replace("-","/"));
        Subscription subscription = observable.doOnSubscribe(new Action0() {
            @Override
            public void call() {
                showLodingDiaolog();
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<BaseResult>(context) {
                    // The activity closes once the server answers, after SimpleSubscriber has
                    // handled the result first.
                    @Override
                    public void onNext(BaseResult baseResult) {
                        super.onNext(baseResult);
                        finish();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        DismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        DismissLoadingDialog();
                    }
                });
        addSubscription(subscription);
    }

    /**
     * 选择性别
     */
    private void selectGender() {
        View view=LayoutInflater.from(context).inflate(R.layout.item_gender_select,null);
        TextView tvSure=(TextView)view.findViewById(R.id.tv_gender_select);
        TextView tvCancel=(TextView)view.findViewById(R.id.tv_gender_cancle);
        PickerScrollView scrllView=(PickerScrollView)view.findViewById(R.id.psl_gender);
        scrllView.setData(list);
        // Code 1 preselects 女. Any other value, including an unset or unknown code, selects 男 and
        // resets gender to 0 so the field matches the picker.
        if(gender==1){
            scrllView.setSelected(1);
        }else {
            scrllView.setSelected(0);
            gender=0;
            tvGender.setText("男");
        }
        genderDialog = new Dialog(context,R.style.FullScreenDialog);
        genderDialog.setContentView(view);
        // Back presses and outside touches do not close this dialog; only its two buttons do,
        // through onClick.
        genderDialog.setCancelable(false);
        genderDialog.show();
        Window window = genderDialog.getWindow();
        // Pins the dialog to the bottom edge at full width, with no decor padding.
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // Scrolling reports to onSelect, which updates gender immediately.
        scrllView.setOnSelectListener(this);
        tvCancel.setOnClickListener(this);
        tvSure.setOnClickListener(this);
    }
    /**
     * 打开原始文件资源管理器
     */
    File tempFile;
    /**
     * Gives tempFile a fresh name in the public DCIM folder before the gallery opens. The file is
     * not created here; it becomes the crop output, because startPhotoZoom writes into tempFile.
     */
    private void ChooseLocal() {
        tempFile = new File(Environment.getExternalStoragePublicDirectory((Environment.DIRECTORY_DCIM)), getPhotoFileName());
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent,SDCARD_FILE);
    }
    /**
     * 用当前时间给取得的图片命名
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The quoted IMG is literal text, giving names of the form IMG_yyyyMMdd_HHmmss.jpg. Two
        // calls within the same second produce the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }


    /**
     * 开启手机拍照
     */
    private Uri imageUri ;
    private Intent camera;
    private void ChooseTakePhoto() {
        tempFile = new File(Environment.getExternalStoragePublicDirectory((Environment.DIRECTORY_DCIM)), getPhotoFileName());
        // From Android 7.0 on, a file Uri passed to another app raises an exception. So the camera
        // gets a FileProvider content Uri with read permission, while earlier versions receive the
        // plain file Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(context,"valvavik.cocc.cocc_cdids.fileprovider", tempFile);
            //通过FileProvider获取uri
            camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            camera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //设置Intent的Flag
        } else {
            imageUri = Uri.fromFile(tempFile);
            camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        }
        camera.putExtra(MediaStore.Images.ImageColumns.ORIENTATION, 0);//表示相机旋转方向，0：不旋转  90：顺时针旋转90度  180：顺时针旋转180度  270：顺时针旋转270度  负数：逆时针旋转
        // The camera writes the full photo into tempFile. The CAMERA branch of onActivityResult
        // reads that file and ignores the returned intent.
        camera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(camera,CAMERA);
    }

    /**
     * 获取修改后的名字或获取到拍照或图库中的图片
     * @param requestCode
     * @param resultCode
     * @param data
     */
    int CAMERA=11;
    int SDCARD_FILE=20;
    /**
     * The request codes 1, 3, 11 and 20 are distinct, so this method can tell the nickname, crop,
     * camera and gallery results apart.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancelled pick or crop, is ignored.
        if(resultCode== RESULT_OK){
            if(requestCode==MODIFY_NAME){
                String name=data.getStringExtra("modifyName");
                CommonUtil.setText(tvNicheng,name);
            }else if(requestCode==SDCARD_FILE){
                if(data!=null) {
                    Log.i("TAG","拍照返回的信息:"+data.getData().toString());
                    // The picked image's content Uri goes straight to the cropper.
                    startPhotoZoom(data.getData(),SDCARD_FILE);
                }
            }else if(requestCode==CAMERA){
               startPhotoZoom(Uri.fromFile(tempFile),CAMERA);
            }else if (requestCode == PHOTO_REQUEST_CUT ) {
                Log.i("TAG","裁剪完成");
                if (data != null) {
                    // The cropped image is read from tempFile, which startPhotoZoom set as the
                    // crop output, not from the contents of data.
                    Uri uri =Uri.fromFile(tempFile);
                    if (!TextUtils.isEmpty(uri.getAuthority())) {
                        //查询选择图片
                        Cursor cursor = getContentResolver().query(
                                uri,
                                new String[] { MediaStore.Images.Media.DATA },
                                null,
                                null,
                                null);
                        //返回 没找到选择图片
                        if (null == cursor) {
                            return;
                        }
                        //光标移动至开头 获取图片路径
                        cursor.moveToFirst();
                        path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        cursor.close();
                    } else {
                        // For a Uri without an authority, such as a file Uri, the path is taken
                        // from the Uri itself.
                        path = uri.getPath();
                    }
                     file = new File(path);//获取到上传资源管理器选择或者拍照照片的地址s
                    if(file!=null){
                        Log.i("TAG","上传图片地址:"+file.getPath());
                        //获取图片后将图片显示在头像处
                        RoundedBitmapDrawable drawable= RoundedBitmapDrawableFactory.create(getResources(),file.getPath());
                        drawable.setCircular(true);
                        ivAvator.setImageDrawable(drawable);
                        dialog.dismiss();
                        showLodingDiaolog();//显示加载框
                        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED
                                && ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED) {
                           // The upload is posted to the main-thread handler with a three-second
                           // delay, and only when both storage permissions are held. The loading
                           // dialog is already showing at this point.
                           hander.postDelayed(runnable,3000);//延迟3秒后上传
                        }
                    }
                }
            }
        }
    }
    /**
     * The cropped image file that the delayed runnable uploads. Only the crop branch of
     * onActivityResult sets it.
     */
    private File file;
    Handler hander=new Handler();
    Runnable runnable=new Runnable() {
        @Override
        public void run() {
            // Reads file when it runs, so it uploads whichever cropped file was stored most
            // recently.
            upLoad(file);
        }
    };
    String path="";
    private void upLoad(File file) {
         Log.i("TAG","文件长度："+file.length());
        final RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"),file);
        // Sends the file as a multipart part named files, under its own file name.
        MultipartBody.Part body = MultipartBody.Part.createFormData("files",file.getName(), requestFile);
        MyApplication myApplication=(MyApplication)getApplication();
        Observable<UploadImageResult> observable =myApplication.getHttpClient().upload(body);//上传头像
        Subscription subscription=observable.doOnSubscribe(new Action0() {
            @Override
            public void call() {
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<UploadImageResult>(context) {
                    @Override
                    public void onNext(UploadImageResult baseResult) {
                        if(baseResult!=null){
                            if(baseResult.getReturnData()!=null&& baseResult.getReturnData().size()>0){
                                // Only the first returned name is kept. A null or empty list
                                // leaves picName unchanged.
                                picName=baseResult.getReturnData().get(0);
                            }
                        }
                        // Cancels any upload still queued on hander.
                        hander.removeCallbacks(runnable);
                        DismissLoadingDialog();
                    }

                    // The loading dialog is closed in onNext, so on completion this only passes on
                    // to SimpleSubscriber.
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the upload ends and the loading dialog is dismissed.
                        super.onError(e);
                        DismissLoadingDialog();
                    }

                });
        addSubscription(subscription);
    }

    /**
     * 对拍照获选择图片进行裁剪
     *
     * @param uri
     */
    private static final int PHOTO_REQUEST_CUT = 3;
    /**
     * Opens the system crop activity for a 1:1 crop scaled to 50 by 50 pixels, with PNG output
     * written to tempFile and the result delivered under PHOTO_REQUEST_CUT. A code other than
     * CAMERA or SDCARD_FILE leaves the intent without data.
     */
    private void startPhotoZoom(Uri uri,int code) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        if(code==CAMERA){
            if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.N){//适配7.0
                // getImageContentUri may insert a MediaStore row for the photo. A null return
                // leaves the intent without data.
                intent.setDataAndType(getImageContentUri(context,tempFile), "image/*");
            }else {
                intent.setDataAndType(uri, "image/*");
            }
        }else if(code==SDCARD_FILE){
            intent.setDataAndType(uri, "image/*");
        }
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例，这里设置的是正方形
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 50);
        intent.putExtra("outputY", 50);
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat",Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        if (tempFile.exists()) {
            try {
                tempFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // For camera shots the input and the output are the same file, since both come from
        // tempFile.
        Uri cropUri = Uri.fromFile(tempFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    @Override
    public void onSelect(Pickers pickers) {
        // Matches on the row label. A label other than 男 or 女 changes nothing.
        if(pickers.getShowConetnt().equals("男")){
            gender=0;
            tvGender.setText("男");
        }else if(pickers.getShowConetnt().equals("女")){
            gender=1;
            tvGender.setText("女");
        }
    }

    /**
     * 适用于7.0
     * @param context
     * @param imageFile
     * @return
     */
    public Uri getImageContentUri(Context context, File imageFile) {
        // Looks up the MediaStore row whose DATA column equals the absolute path. If one exists,
        // returns the external images base Uri with that row's id appended. If none exists and the
        // file does, inserts a row and returns its new Uri; otherwise returns null.
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);
        // Only the first matching row is used.
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }
}
