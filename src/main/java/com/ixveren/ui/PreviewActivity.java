/*
 * Shows a read-only preview of an item built entirely from intent extras: title, dates, an HTML
 * description with tappable links, subject, teacher, class, image thumbnails and an optional PDF
 * tile. onCreate sets up the toolbar and hands the extras to populateDetails. populateDetails
 * fills or hides each text row, then calls addImages, then addPdfView if a PDF path is given.
 * addImages clears the shared container, so the PDF tile always ends up after the images. Tapping
 * an image opens ImageFullViewActivity, and tapping the PDF tile offers the file to an installed
 * PDF viewer.
 */
package com.ixveren.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.ixveren.R;
import com.ixveren.utils.AppUtils;

import core.base.activity.BaseActivity;

import java.io.File;
import java.util.ArrayList;

public class PreviewActivity extends BaseActivity {
   @BindView(R.id.txtNoticeFor)
    TextView mTxtNoticeFor;
    @BindView(R.id.linearImage)
    LinearLayout mLinearImage;

   @BindView(R.id.txtDetailsPhoto)
    TextView txtDetailsPhoto;
    @BindView(R.id.txtClass)
    TextView mTxtClass;
    @BindView(R.id.txtContent)
    TextView mTxtContent;
    @BindView(R.id.txtCreatedDate)
    TextView mTxtCreatedDate;
    @BindView(R.id.txtDateFrom)
    TextView mTxtDateFrom;
    @BindView(R.id.txtFromDate)
    TextView mTxtFromDate;
    @BindView(R.id.txtSendTo)
    TextView mTxtSendTo;
    @BindView(R.id.txtSendLayout)
    LinearLayout mTxtSendLayout;
    @BindView(R.id.txtSubject)
    TextView mTxtSubject;
    @BindView(R.id.txtTeacher)
    TextView mTxtTeacher;
    @BindView(R.id.txtTime)
    TextView mTxtTime;
    @BindView(R.id.txtTitle)
    TextView mTxtTitle;
    @BindView(R.id.txtTitleDetail)
    TextView mTxtTitleDetail;
    @BindView(R.id.txtType)
    TextView mTxtType;
    @BindView(R.id.txtDummyNoticeFor)
    TextView mtxtDummyNoticeFor;
    @BindView(R.id.txtlblTime)
    TextView mTxtlblTime;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_preview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        if (hasToolbar()) {
            setSupportActionBar(getToolbar());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
            getSupportActionBar().setTitle("Preview");
        }

        Bundle arguments = getIntent().getExtras();
        if (arguments != null) {
            // A CALL_FROM of "Work" and every other value are shown the same way.
            if (arguments.getString("IxveRen.intent.extra.CALL_FROM").equalsIgnoreCase("Work")) {
                populateDetails(arguments);
            } else {
                populateDetails(arguments);
            }
        }
    }

    private void populateDetails(Bundle arguments) {
        // The title row is shown only for a non-empty EXTRA_TITLE; otherwise both the label and
        // the value are hidden.
        if (arguments.containsKey(AppUtils.EXTRA_TITLE) && !TextUtils.isEmpty(arguments.getString(AppUtils.EXTRA_TITLE))) {
            mTxtTitleDetail.setText(arguments.getString(AppUtils.EXTRA_TITLE));
            mTxtTitle.setVisibility(View.VISIBLE);
            mTxtTitleDetail.setVisibility(View.VISIBLE);
        } else {
            mTxtTitle.setVisibility(View.GONE);
            mTxtTitleDetail.setVisibility(View.GONE);
        }
        // An empty or missing date hides both the value and its label; when a date is present,
        // visibility is left as set in the layout.
        if (arguments.containsKey("IxveRen.intent.extra.DATE") && !TextUtils.isEmpty(arguments.getString("IxveRen.intent.extra.DATE"))) {
            mTxtTime.setText(arguments.getString("IxveRen.intent.extra.DATE"));
        } else {
            mTxtTime.setVisibility(View.GONE);
            mTxtlblTime.setVisibility(View.GONE);
        }
        if (arguments.containsKey("IxveRen.intent.extra.FROM_DATE") && !TextUtils.isEmpty(arguments.getString("IxveRen.intent.extra.FROM_DATE"))) {
            mTxtFromDate.setText(arguments.getString("IxveRen.intent.extra.FROM_DATE"));
        } else {
            mTxtFromDate.setVisibility(View.GONE);
            mTxtDateFrom.setVisibility(View.GONE);
        }

        // LinkMovementMethod makes links inside the HTML text respond to taps.
        mTxtContent.setText(Html.fromHtml(arguments.getString("IxveRen.intent.extra.DESCRIPTION")));
        mTxtContent.setMovementMethod(LinkMovementMethod.getInstance());
        mTxtCreatedDate.setText(arguments.getString("IxveRen.intent.extra.SELECTED_DATE"));
        mTxtSubject.setText(arguments.getString("IxveRen.intent.extra.SUBJECT"));
        mTxtTeacher.setText(arguments.getString("IxveRen.intent.extra.TEACHER"));
        mTxtClass.setText(arguments.getString("IxveRen.intent.extra.CLASS_NAME"));
        mtxtDummyNoticeFor.setText(arguments.getString("extra_entity_for"));
        // A null or empty list only clears the container and leaves the photo heading as it was.
        addImages(arguments.getParcelableArrayList("IxveRen.intent.extra.IMAGES"));

        if (arguments.containsKey(AppUtils.PDF_PATH) && !TextUtils.isEmpty(arguments.getString(AppUtils.PDF_PATH))) {
            addPdfView(arguments.getString(AppUtils.PDF_PATH));
        }
    }

    /**
     * Inflates one tile per Uri, hides the tile's remove button, shows a placeholder drawable
     * until Glide replaces it with the loaded image, and gives the image views sequential ids. For
     * example, three Uris produce image views with ids 0, 1 and 2 in list order.
     */
    private void addImages(ArrayList<Uri> imagesEncodedList) {
        // Clearing first means a repeated call does not stack duplicate tiles.
        mLinearImage.removeAllViews();
        if (imagesEncodedList != null && imagesEncodedList.size() > 0) {
            txtDetailsPhoto.setVisibility(View.VISIBLE);
            int currentId = 0;
            for (int i = 0; i < imagesEncodedList.size(); i++) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                final View view = vi.inflate(R.layout.image_view_home_work, null);


                final ImageView imageViewMain = view.findViewById(R.id.imageviewMain);
                View btnCross = view.findViewById(R.id.btnCross);
                btnCross.setVisibility(View.GONE);
                imageViewMain.setId(currentId);
                currentId++;
                imageViewMain.setImageDrawable(AppUtils.getDrawable(PreviewActivity.this, R.drawable.gallery_info));
                
                Glide.with(this).load(imagesEncodedList.get(i)).into(imageViewMain);
                // Copied into a final local so each click listener opens its own image rather than
                // the last loop value.
                final int index = i;
                imageViewMain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The Uri is passed on as its string form under IMAGE_URL.
                        PreviewActivity.this.startActivity(new Intent(PreviewActivity.this, ImageFullViewActivity.class).putExtra(AppUtils.IMAGE_URL,String.valueOf(imagesEncodedList.get(index))));
                    }
                });

                mLinearImage.addView(view);
            }
        }
    }

    /**
     * Appends one PDF tile without clearing the container. On tap, the tile sends a FileProvider
     * content Uri to an ACTION_VIEW intent; if the file no longer exists, the tap does nothing.
     */
    private void addPdfView(final String pdfPath) {
        txtDetailsPhoto.setVisibility(View.VISIBLE);
        LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = vi.inflate(R.layout.image_view_home_work, null);

        final ImageView imageViewMain = view.findViewById(R.id.imageviewMain);
        View btnCross = view.findViewById(R.id.btnCross);
        btnCross.setVisibility(View.GONE);
        imageViewMain.setImageDrawable(AppUtils.getDrawable(PreviewActivity.this, R.drawable.pdf));
        imageViewMain.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    File file = new File(pdfPath);
                    if (file.exists()) {
                        // The authority is the package name plus ".provider"; getUriForFile throws
                        // if the file lies outside the paths configured for that provider, and the
                        // outer catch then shows its toast.
                        Uri pdfUri = androidx.core.content.FileProvider.getUriForFile(PreviewActivity.this, PreviewActivity.this.getApplicationContext().getPackageName() + ".provider", file);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // FLAG_GRANT_READ_URI_PERMISSION lets the viewer read the provider Uri.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(pdfUri, "application/pdf");
                        try {
                            PreviewActivity.this.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            Toast.makeText(PreviewActivity.this, "There is no application to show pdf file", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(PreviewActivity.this, "The PDF file cannot be opened.", Toast.LENGTH_SHORT).show();
                }

            }
        });
        mLinearImage.addView(view);
    }
}
