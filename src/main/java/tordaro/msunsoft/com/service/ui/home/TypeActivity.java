/*
 * Collects a work order in one form and returns it as a ContractSelect. The two day fields open a
 * CustomDatePicker limited to the coming year, and the two time fields open a 24-hour
 * TimePickerDialog. The add-picture button opens the system content picker. Each picked image is
 * read into bytes and uploaded on a background task; on success its server address joins pathList
 * and a thumbnail joins ll_pictures. confirm() checks the visible fields and the numbers, then
 * builds the result from the spinner position, the radio groups and the text fields.
 */
package tordaro.msunsoft.com.service.ui.home;

import android.annotation.SuppressLint;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.Executors;


import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.CustomDatePicker;
import tordaro.msunsoft.com.service.Utils.DateFormatUtils;
import tordaro.msunsoft.com.service.Utils.Utils;
import tordaro.msunsoft.com.service.ui.BaseActivity;
import tordaro.msunsoft.com.service.ui.home.data.ContractSelect;

/**
 * 工种选择（雇佣工人）：工种、壮工/技工、人数、工期、每天上下工时间、日薪、描述，以及至多三张现场图片（各自上传到
 * common/upload）。确认后以 RESULT_OK 交回 "workInfo"（ContractSelect）和 "list"（图片地址）。
 */
public class TypeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Matched in onActivityResult, so only results from the image picker start an upload.
     */
    private static final int REQUEST_PICK = 1;
    /**
     * Parallel arrays: the spinner shows names and confirm() takes the code at the same index, so
     * both need the same length and order. Subclasses replace them before onCreate.
     */
    protected String[] names = {"木工", "电工", "瓦工", "水工", "小工", "搬运工", "清理工"};
    protected String[] codes = {"BUILD_PERSON_MUGONG", "BUILD_PERSON_DIANGONG", "BUILD_PERSON_WAGONG",
            "BUILD_PERSON_SHUIGONG", "BUILD_PERSON_XIAOGONG", "BUILD_PERSON_BANYUNGONG", "BUILD_PERSON_QINGLIGONG"};
    private Spinner sp_type;
    private RadioGroup rg_grade, rg_material;
    private EditText et_people, et_salary, et_describe;
    private TextView tv_work_begin, tv_work_end, tv_day_begin, tv_day_end;
    private LinearLayout ll_pictures;
    /**
     * Server addresses of pictures already uploaded, in upload order. Its size enforces the cap of
     * three, and it is returned under "list".
     */
    private ArrayList<String> pathList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type);
        sp_type = findViewById(R.id.sp_type);
        sp_type.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
        rg_grade = findViewById(R.id.rg_grade);
        rg_material = findViewById(R.id.rg_material);
        et_people = findViewById(R.id.et_people);
        et_salary = findViewById(R.id.et_salary);
        et_describe = findViewById(R.id.et_describe);
        tv_work_begin = findViewById(R.id.tv_work_begin);
        tv_work_end = findViewById(R.id.tv_work_end);
        tv_day_begin = findViewById(R.id.tv_day_begin);
        tv_day_end = findViewById(R.id.tv_day_end);
        ll_pictures = findViewById(R.id.ll_pictures);
        for (View v : new View[]{findViewById(R.id.iv_back), findViewById(R.id.tv_add_picture), findViewById(R.id.tv_confirm),
                tv_work_begin, tv_work_end, tv_day_begin, tv_day_end}) {
            v.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_work_begin:
            case R.id.tv_work_end:
                // The tapped view receives the date, so one branch serves both the start and end
                // fields.
                final TextView day = (TextView) v;
                long now = System.currentTimeMillis();
                new CustomDatePicker(this, new CustomDatePicker.Callback() {
                    @Override
                    public void onTimeSelected(long timestamp) {
                        day.setText(DateFormatUtils.long2Str(timestamp, false));
                    }
                }, now, now + 365L * 24 * 3600 * 1000).show(day.getText().toString());
                break;
            case R.id.tv_day_begin:
            case R.id.tv_day_end:
                final TextView time = (TextView) v;
                new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Hour and minute are padded to two digits, so 8 and 5 become 08:05. The
                        // dialog opens at 08:00 in 24-hour mode.
                        time.setText(String.format(Locale.CHINA, "%02d:%02d", hourOfDay, minute));
                    }
                }, 8, 0, true).show();
                break;
            case R.id.tv_add_picture:
                // Only pictures whose upload has already succeeded are counted here.
                if (pathList.size() >= 3) {
                    Toast.makeText(this, "最多上传三张图片", Toast.LENGTH_SHORT).show();
                } else {
                    startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
                            .setType("image/*"), REQUEST_PICK);
                }
                break;
            case R.id.tv_confirm:
                confirm();
                break;
        }
    }

    /** Every field on a shown row must be filled; the number of people and the pay must be numbers above 0. */
    private void confirm() {
        for (TextView t : new TextView[]{et_people, et_salary, tv_work_begin, tv_work_end, tv_day_begin, tv_day_end}) {
            // A field is required only when its parent view is visible, so hidden rows drop their
            // fields. The field's hint names it in the toast.
            if (((View) t.getParent()).getVisibility() == View.VISIBLE && TextUtils.isEmpty(t.getText())) {
                Toast.makeText(this, "请填写" + t.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        String people = et_people.getText().toString().trim(), salary = et_salary.getText().toString().trim();
        try {
            // Parse failures and out-of-range values take the same catch. People must be a whole
            // number of at least 1 and salary a number above 0. For example, 2 and 150.5 pass,
            // while 0 or 1.5 people fail.
            if (Integer.parseInt(people) < 1 || Double.parseDouble(salary) <= 0) {
                throw new NumberFormatException();
            }
        } catch (NumberFormatException e) {
            Toast.makeText(this, "请填写正确的人数和薪资", Toast.LENGTH_SHORT).show();
            return;
        }
        ContractSelect select = new ContractSelect();
        // The spinner position indexes both parallel arrays.
        select.setName(names[sp_type.getSelectedItemPosition()]);
        select.setOrderType(codes[sp_type.getSelectedItemPosition()]);
        // For both radio groups, anything but the named button, including no choice, gives the
        // other letter: grade is J unless rb_grade_z is checked, and material is Y unless
        // rb_material_n is checked.
        select.setSkillGrade(rg_grade.getCheckedRadioButtonId() == R.id.rb_grade_z ? "Z" : "J");
        select.setMaterialType(rg_material.getCheckedRadioButtonId() == R.id.rb_material_n ? "N" : "Y");
        select.setNumberOfPeople(people);
        select.setSalary(salary);
        select.setWorkBegin(tv_work_begin.getText().toString());
        select.setWorkEnd(tv_work_end.getText().toString());
        select.setOneDayBegin(tv_day_begin.getText().toString());
        select.setOneDayEnd(tv_day_end.getText().toString());
        select.setDescribeText(et_describe.getText().toString());
        // Fields in hidden rows still go in as their current text, which may be empty.
        setResult(RESULT_OK, new Intent().putExtra("workInfo", select).putStringArrayListExtra("list", pathList));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without a content Uri are ignored.
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                // The image is read fully into memory before the upload starts. Any exception
                // while opening or reading it shows a toast, and nothing is uploaded.
                upLoadImage(Utils.readAll(getContentResolver().openInputStream(data.getData())));
            } catch (Exception e) {
                Toast.makeText(this, "无法读取图片", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** Uploads the picture as multipart part "file"; the address the server gives joins pathList and the picture is shown. */
    @SuppressLint("StaticFieldLeak")
    private void upLoadImage(final byte[] picture) {
        new AsyncTask<String, Integer, String>() {
            @Override
            protected String doInBackground(String... args) {
                // Runs off the main thread; a null return means the upload failed and nothing is
                // added.
                return Utils.uploadPicture(picture, "work.jpg");
            }

            @Override
            protected void onPostExecute(String url) {
                if (url == null) {
                    Toast.makeText(TypeActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The address and the thumbnail are added together on the main thread, so pathList
                // and ll_pictures keep the same order.
                pathList.add(url);
                ImageView image = new ImageView(TypeActivity.this);
                Bitmap bitmap = BitmapFactory.decodeByteArray(picture, 0, picture.length);
                image.setImageBitmap(bitmap);
                // 80 dp in pixels; at a density of 2.0 this gives a 160 px square.
                int size = (int) (80 * getResources().getDisplayMetrics().density);
                ll_pictures.addView(image, new LinearLayout.LayoutParams(size, size));
            }
        }.executeOnExecutor(Executors.newCachedThreadPool());
    }
}
