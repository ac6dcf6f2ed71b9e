/*
 * Gives each mapper the standard MyBatis-Plus methods plus the custom batch insert,
 * duplicate-update, insert-ignore and field-level update statements. It is called once for each
 * mapper interface being set up.
 */
package cn.lorleto.fx.ibatis.injector;

import cn.lorleto.fx.ibatis.injector.method.InsertBatch;
import cn.lorleto.fx.ibatis.injector.method.InsertBatchDuplicateUpdate;
import cn.lorleto.fx.ibatis.injector.method.InsertBatchIgnore;
import cn.lorleto.fx.ibatis.injector.method.InsertBatchOrDuplicateUpdate;
import cn.lorleto.fx.ibatis.injector.method.UpdateEntityFields;
import cn.lorleto.fx.ibatis.injector.method.UpdateFields;
import cn.lorleto.fx.ibatis.injector.method.UpdateFieldsByEntityId;
import cn.lorleto.fx.ibatis.injector.method.UpdateFieldsById;

import com.baomidou.mybatisplus.core.injector.DefaultSqlInjector;

import java.util.ArrayList;
import java.util.List;

public class DaoSqlInjector extends DefaultSqlInjector {

    @Override
    public List<com.baomidou.mybatisplus.core.injector.AbstractMethod> getMethodList(Class<?> mapperClass) {
        // The default list is copied first, so the built-in methods stay and the eight custom ones
        // are added after them. A mapper can only call one of these if it declares a method with
        // the matching name.
        ArrayList<com.baomidou.mybatisplus.core.injector.AbstractMethod> methodList = new ArrayList<>(super.getMethodList(mapperClass));
        methodList.add(new InsertBatch());
        methodList.add(new InsertBatchOrDuplicateUpdate());
        methodList.add(new InsertBatchDuplicateUpdate());
        methodList.add(new UpdateFields());
        methodList.add(new UpdateFieldsById());
        methodList.add(new UpdateEntityFields());
        methodList.add(new UpdateFieldsByEntityId());
        methodList.add(new InsertBatchIgnore());
        return methodList;
    }

}
