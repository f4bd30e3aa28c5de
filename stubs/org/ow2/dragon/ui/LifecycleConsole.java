/*
 * Stand-in for the page framework that hosts LifecycleBean: it plays the lifecycle pages on a
 * console. Each line of standard input is one click: "set <property> <value>" calls a setter
 * (selectedServices takes comma-separated ids), "<method> [param=value ...]" calls the bean's
 * public method of that name with a request that answers those parameters. After each line it
 * prints what the pages would show.
 */
package org.ow2.dragon.ui;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.servlet.http.HttpServletRequest;

import org.ow2.dragon.api.to.deployment.TechnicalServiceTO;
import org.ow2.dragon.api.to.lifecycle.LifecycleStepTO;
import org.ow2.dragon.api.to.lifecycle.LifecycleTO;
import org.ow2.dragon.api.to.lifecycle.LifecycleUnderStepTO;
import org.ow2.dragon.ui.uibeans.lifecycle.LifecycleBean;

public class LifecycleConsole {

    public static void main(String[] args) throws Exception {
           LifecycleBean bean = new LifecycleBean();
           BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
           for (String line = in.readLine(); line != null; line = in.readLine()) {
                  String[] words = line.trim().split("\\s+");
                  if (words[0].isEmpty()) {
                         continue;
                  }
                  System.out.println("> " + line.trim());
                  try {
                         if (words[0].equals("set")) {
                                String[] parts = line.trim().split("\\s+", 3);
                                set(bean, parts[1], parts.length > 2 ? parts[2] : null);
                         } else {
                                call(bean, words);
                         }
                  } catch (InvocationTargetException e) {
                         System.out.println(e.getCause().getClass().getSimpleName() + ": " + e.getCause().getMessage());
                  } catch (Exception e) {
                         System.out.println(e.getClass().getSimpleName() + ": " + e.getMessage());
                  }
                  show(bean);
           }
    }

    private static void set(LifecycleBean bean, String property, String value) throws Exception {
           String setter = "set" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
           for (Method method : LifecycleBean.class.getMethods()) {
                  if (method.getName().equals(setter) && method.getParameterCount() == 1) {
                         Class<?> type = method.getParameterTypes()[0];
                         Object arg = value;
                         if (type == int.class) {
                                arg = Integer.valueOf(value);
                         } else if (type == boolean.class) {
                                arg = Boolean.valueOf(value);
                         } else if (type == String[].class) {
                                arg = value == null ? null : value.split(",");
                         }
                         method.invoke(bean, arg);
                         return;
                  }
           }
           throw new NoSuchMethodException(setter);
    }

    /**
     * Picks the public method of that name that takes one argument when parameters are given, and
     * none otherwise (canChangeLifecycle has both forms).
     */
    private static void call(LifecycleBean bean, String[] words) throws Exception {
           Map<String, String> params = new HashMap<String, String>();
           for (int i = 1; i < words.length; i++) {
                  String[] pair = words[i].split("=", 2);
                  params.put(pair[0], pair.length > 1 ? pair[1] : "");
           }
           Method chosen = null;
           for (Method method : LifecycleBean.class.getMethods()) {
                  if (method.getName().equals(words[0])
                         && (chosen == null || method.getParameterCount() == (params.isEmpty() ? 0 : 1))) {
                         chosen = method;
                  }
           }
           if (chosen == null) {
                  throw new NoSuchMethodException(words[0]);
           }
           if (chosen.getParameterCount() == 0) {
                  chosen.invoke(bean);
           } else if (chosen.getParameterTypes()[0] == HttpServletRequest.class) {
                  chosen.invoke(bean, request(params));
           } else {
                  chosen.invoke(bean, params.get("lifecycleId"));
           }
    }

    /**
     * A request whose getParameter answers the given parameters.
     */
    public static HttpServletRequest request(Map<String, String> params) {
           // Only getParameter answers, from the map; every other method gives null, unlike a
           // servlet container's request, and one with a primitive return type such as
           // getContentLength throws NullPointerException through the proxy.
           return (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
                  new Class<?>[] { HttpServletRequest.class },
                  (proxy, method, args) -> method.getName().equals("getParameter") ? params.get(args[0]) : null);
    }

    private static void show(LifecycleBean bean) {
           System.out.println("  lifecycle: id=" + bean.getId() + " name=" + bean.getName() + " visible=" + bean.isVisible());
           System.out.println("  lifecycles: " + join(bean.getLifecycles(), (LifecycleTO l) -> l.getId() + " " + l.getName()));
           System.out.println("  steps: " + join(bean.getListLifecycleStep(),
                  (LifecycleStepTO s) -> s.getId() + " idx=" + s.getIdx() + " " + s.getName()));
           System.out.println("  step: name=" + bean.getStepName() + " idx=" + bean.getIdx() + " check points: "
                  + join(bean.getListUnderStep(), (LifecycleUnderStepTO u) -> u.getId() + " " + u.getName()));
           System.out.println("  linked services: " + join(bean.getListLinkedServices(),
                  (TechnicalServiceTO t) -> t.getId() + " " + t.getName()) + "; selected: "
                  + (bean.getSelectedServices() == null ? null : Arrays.toString(bean.getSelectedServices())));
           System.out.println("  canChangeLifecycle=" + bean.isCanChangeLifecycle() + " canCreateUnderStep="
                  + bean.isCanCreateUnderStep() + " canUpdateUnderStep=" + bean.isCanUpdateUnderStep()
                  + " canDeleteStepAndUnderStep=" + bean.isCanDeleteStepAndUnderStep());
    }

    private static <T> String join(List<T> list, Function<T, String> format) {
           if (list == null) {
                  return "null";
           }
           StringBuilder text = new StringBuilder();
           for (T item : list) {
                  text.append(text.length() == 0 ? "" : "; ").append(format.apply(item));
           }
           return text.toString();
    }
}
