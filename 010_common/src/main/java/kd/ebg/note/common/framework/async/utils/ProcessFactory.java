/*
 * Groups every injected IProcess under the request class taken from the first type argument of the
 * first generic interface its class declares, and then picks one process for a given BankRequest.
 * Lookup uses the request's exact runtime class. Within that group, the first process whose match
 * accepts the request wins, in the order of the injected list. getInstance fetches this bean from
 * the Spring context. A null request, a class with no group, or no accepting process each raise a
 * pre-check exception.
 */
package kd.ebg.note.common.framework.async.utils;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.async.IProcess;
import kd.ebg.note.common.framework.bank.info.BankRequest;
import kd.ebg.note.common.utils.SpringContextUtil;

import org.springframework.stereotype.Component;

@Component
public class ProcessFactory {
    private final List<IProcess> processList;
    private final Map<Class<?>, List<IProcess>> processMap;

    public ProcessFactory(List<IProcess> processes) {
        this.processList = processes;
        Map<Class<?>, List<IProcess>> map = new HashMap<>();
        for (IProcess process : processes) {
            Class<?> requestClass = getRequestClass(process);
            if (!map.containsKey(requestClass)) {
                map.put(requestClass, new ArrayList<>());
            }
            List<IProcess> processList = map.get(requestClass);
            processList.add(process);
        }
        this.processMap = Collections.unmodifiableMap(map);
    }

    public static ProcessFactory getInstance() {
        return SpringContextUtil.getBean(ProcessFactory.class);
    }

    private Class<?> getRequestClass(IProcess process) {
        // Requires the implementation class itself to declare a parameterized interface first,
        // whose first argument is a concrete class; otherwise the casts throw ClassCastException
        // while the constructor runs.
        return (Class<?>) ((ParameterizedType) process.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0];
    }

    public IProcess getProcess(BankRequest request) {

        if (Objects.isNull(request)) {
            throw EBExceiptionUtil.preCheckException("请求对象为 null");
        }
        // The key is the exact class, so a subclass of a registered request type finds no group
        // here.
        if (!processMap.containsKey(request.getClass())) {
            throw EBExceiptionUtil.preCheckException("没有处理：" + request.getClass().getName() + " 的处理器");
        }
        IProcess result = null;
        // Several processes can share a request class, so match narrows the choice; the order of
        // the injected list decides ties.
        for (IProcess process : processMap.get(request.getClass())) {
            if (process.match(request)) {
                result = process;
                break;
            }
        }
        if (Objects.isNull(result)) {
            throw EBExceiptionUtil.preCheckException("request 参数类型:" + request.getClass().getName() + " 没有找到合适的 process");
        }
        return result;
    }


}
