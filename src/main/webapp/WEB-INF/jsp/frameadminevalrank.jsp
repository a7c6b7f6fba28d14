<%@ include file="common.jspf" %>
<%
	String[] eval_weight = (String[])request.getAttribute("EVAL_WEIGHT");
	String[] eval_sentence = (String[])request.getAttribute("EVAL_SENTENCE");
%>
<html><head><meta charset="UTF-8"><title>評価基準の登録・変更</title></head><body>
<h2>評価基準の登録・変更</h2>
<p><%= msg(request) %></p>
<form method="post" action="adminevalrank">
<table border="1">
<tr><th>評価ランク</th><th>評価加重値（0～1）</th><th>評価文言</th></tr>
<% for (int i = 0; i < 6; i++) { %>
<tr><td align="center"><%= 5 - i %></td>
<td><input type="text" name="eval_weight" value="<%= eval_weight == null ? "" : h(eval_weight[i]) %>"></td>
<td><input type="text" name="eval_sentence" size="40" value="<%= eval_sentence == null ? "" : h(eval_sentence[i]) %>"></td></tr>
<% } %>
</table>
<input type="submit" name="default" value="デフォルト値">
<input type="submit" name="execute" value="登録"<%= upd(request) %>>
</form>
<p><a href="../adminmain.html">メニューへ</a></p>
</body></html>
