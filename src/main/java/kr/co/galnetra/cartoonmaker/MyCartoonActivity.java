package kr.co.galnetra.cartoonmaker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;

import kr.co.galnetra.cartoonmaker.adapter.MyCartoonAdapter;
import kr.co.galnetra.cartoonmaker.db.CartoonDbHelper;
import kr.co.galnetra.cartoonmaker.model.MyCartoonBean;

/**
 * The cartoons saved on this device; a tap opens one in MyCartoonDetailActivity, and the list is
 * loaded again when that screen reports a deletion (result 200).
 */
public class MyCartoonActivity extends AppCompatActivity {

    private static final int LAYOUT_XML = R.layout.activity_my_cartoon;
    private static final int REQUEST_MY_CARTOON_DETAIL = 1;
    static final int RESULT_DELETED = 200;

    private RecyclerView mRecyclerView;
    private ArrayList<MyCartoonBean> mMyCartoonList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LAYOUT_XML);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_my_cartoon_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        loadCartoons();
    }

    private void loadCartoons() {
        mMyCartoonList = CartoonDbHelper.getInstance(this).loadAllCartoons();
        MyCartoonAdapter adapter = new MyCartoonAdapter(this, mMyCartoonList);
        adapter.setOnItemClickListener(new MyCartoonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                Intent intent = new Intent(MyCartoonActivity.this, MyCartoonDetailActivity.class);
                intent.putExtra(MyCartoonDetailActivity.EXTRA_MY_CARTOON_BEAN, mMyCartoonList.get(position));
                startActivityForResult(intent, REQUEST_MY_CARTOON_DETAIL);
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_MY_CARTOON_DETAIL && resultCode == RESULT_DELETED) {
            loadCartoons();
        }
    }
}
