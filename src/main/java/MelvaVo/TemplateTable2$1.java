package MelvaVo;

class TemplateTable2$1 {
}
